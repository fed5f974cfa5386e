/*
 * Gathers the outcome of one lookup for a host (result code, source, IP and IP type, result text,
 * a duration value and the list of DnsRecord entries) and serializes it to a JSON string for
 * reporting. Instances come only from create, which stamps the timestamp, blanks extra and takes
 * data from the record list; the other fields are filled through setters before toJson is called.
 * toJson nests each record's own toJson output in an array, so each record's extended, hijacked
 * and fallback flags shape the report. create also writes extra error-level log lines when
 * HttpDnsLogger.isSandbox is set.
 */
package com.vivo.httpdns.collector;

import java.util.Iterator;
import java.util.List;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;
import com.vivo.httpdns.log.HttpDnsLogger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DnsReport {
    public static final String KEY_HOST = null;
    public static final String KEY_TIMESTAMP = null;
    public static final String KEY_EXTRA = null;
    public static final String KEY_IP = null;
    public static final String KEY_CODE = null;
    public static final String KEY_SOURCE = null;
    public static final String KEY_IP_TYPE = null;
    public static final String KEY_RESULT = null;
    public static final String KEY_DURATION = null;
    public static final String KEY_RECORDS = null;
    public static final String KEY_REPORT = null;
    private static final String TAG = null;
    private int code;
    private String extra;
    private String host;
    private String ip;
    private String ipType;
    private List<DnsRecord> records;
    private String result;
    private String source;
    private String timestamp;
    /**
     * Stays 0 when create receives a null or empty list; otherwise create copies the first
     * record's expire time here.
     */
    private long duration = 0;

    /**
     * Private, so every report is made through create and gets a timestamp and a non-null extra.
     */
    private DnsReport() {
    }

    /**
     * The list is stored by reference, not copied, so changes made to it after create are
     * reflected in toJson and toString.
     */
    public static DnsReport create(String host, List<DnsRecord> records) {
        DnsReport report = new DnsReport();
        report.host = host;
        // The timestamp is the creation time in epoch milliseconds as a decimal string, not a
        // formatted date.
        report.timestamp = String.valueOf(System.currentTimeMillis());
        // extra has no setter, so it remains the empty string for every report.
        report.extra = "";
        // With a null or empty list, records stays null and duration stays 0, and toJson then
        // writes an empty records array.
        if (records != null && !records.isEmpty()) {
            // Only index 0 supplies duration and the logged IP; the remaining records go into the
            // report unchanged.
            long expiredTime = records.get(0).getExpireTime();
            String ip = records.get(0).getIpAddress();
            // Read once, so both logging blocks below use the same setting within this call.
            boolean sandbox = HttpDnsLogger.isSandbox;
            if (sandbox) {
                HttpDnsLogger.error(StringDecryptor.decryptString(new byte[]{}, 197), StringDecoder.decode(new byte[]{}, 134) + ip + StringDecryptor.decryptString(new byte[]{}, 202) + expiredTime + StringDecryptor.decryptString(new byte[]{}, 151));
            }
            // The first record's expire time is copied as is; for example, an expire time of 60000
            // gives a duration of 60000.
            report.duration = expiredTime;
            report.records = records;
            if (sandbox) {
                // only the first record whose host matches is logged
                Iterator<DnsRecord> it = records.iterator();
                while (true) {
                    if (!it.hasNext()) {
                        break;
                    }
                    DnsRecord record = it.next();
                    if (StringDecryptor.decryptString(new byte[]{}, 26).equals(record.getHost())) {
                        HttpDnsLogger.error(StringDecoder.decode(new byte[]{}, 211), StringDecoder.decode(new byte[]{}, 62) + ip + StringDecryptor.decryptString(new byte[]{}, 128) + record.getTtl() + StringDecryptor.decryptString(new byte[]{}, 249));
                        // Prints expiredTime minus the matched record's ttl, for example 90000
                        // minus 60000 gives 30000. Note that expiredTime comes from record 0, not
                        // from the matched record, and ip is likewise record 0's address.
                        HttpDnsLogger.error(StringDecoder.decode(new byte[]{}, 48), StringDecoder.decode(new byte[]{}, 240) + ip + StringDecryptor.decryptString(new byte[]{}, 117) + (expiredTime - record.getTtl()) + StringDecryptor.decryptString(new byte[]{}, 168));
                        break;
                    }
                }
            }
        }
        return report;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setIpType(String ipType) {
        this.ipType = ipType;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getHost() {
        return this.host;
    }

    public String getResult() {
        return this.result;
    }

    public int getCode() {
        return this.code;
    }

    public String getSource() {
        return this.source;
    }

    public String getExtra() {
        return this.extra;
    }

    public long getDuration() {
        return this.duration;
    }

    public String getIp() {
        return this.ip;
    }

    public String getTimestamp() {
        return this.timestamp;
    }

    public String getIpType() {
        return this.ipType;
    }

    /**
     * Returns the serialized string rather than the JSONObject. org.json drops keys whose value is
     * null, so a null host, ip, source, ipType or result is omitted, while code, duration,
     * timestamp and extra are always written.
     */
    public String toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(StringDecoder.decode(new byte[]{}, 155), this.host);
            jsonObject.put(StringDecryptor.decryptString(new byte[]{}, 6), this.timestamp);
            jsonObject.put(StringDecryptor.decryptString(new byte[]{}, 135), this.extra);
            jsonObject.put(StringDecoder.decode(new byte[]{}, 228), this.ip);
            jsonObject.put(StringDecryptor.decryptString(new byte[]{}, 128), this.code);
            jsonObject.put(StringDecryptor.decryptString(new byte[]{}, 187), this.source);
            jsonObject.put(StringDecryptor.decryptString(new byte[]{}, 85), this.ipType);
            jsonObject.put(StringDecoder.decode(new byte[]{}, 244), this.result);
            jsonObject.put(StringDecoder.decode(new byte[]{}, 97), this.duration);
            // The array is created and added even when records is null, so the records key is
            // present as an empty array.
            JSONArray jsonArray = new JSONArray();
            if (this.records != null) {
                for (DnsRecord record : this.records) {
                    jsonArray.put(record.toJson());
                }
            }
            jsonObject.put(StringDecoder.decode(new byte[]{}, 181), jsonArray);
        } catch (JSONException e) {
            if (HttpDnsLogger.debugLogEnabled) {
                HttpDnsLogger.error(StringDecryptor.decryptString(new byte[]{}, 160), StringDecoder.decode(new byte[]{}, 156), e);
            }
        }
        return jsonObject.toString();
    }

    @Override // java.lang.Object
    public String toString() {
        // The records appear through string concatenation of the list, so a null list prints as
        // null and each entry's text comes from DnsRecord.toString.
        return StringDecryptor.decryptString(new byte[]{}, 104) + this.host + '\'' + StringDecoder.decode(new byte[]{}, 96) + this.timestamp + '\'' + StringDecoder.decode(new byte[]{}, 29) + this.extra + '\'' + StringDecryptor.decryptString(new byte[]{}, 7) + this.ip + '\'' + StringDecryptor.decryptString(new byte[]{}, 243) + this.code + StringDecryptor.decryptString(new byte[]{}, 18) + this.source + '\'' + StringDecryptor.decryptString(new byte[]{}, 119) + this.ipType + '\'' + StringDecryptor.decryptString(new byte[]{}, 229) + this.result + '\'' + StringDecoder.decode(new byte[]{}, 60) + this.duration + StringDecryptor.decryptString(new byte[]{}, 77) + this.records + '}';
    }
}
