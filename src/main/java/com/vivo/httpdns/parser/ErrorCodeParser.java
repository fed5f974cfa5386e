/*
 * Turns a JSON body that may carry an error code into a DnsRecord for the requested host. Empty or
 * unparsable bodies, a code of 400 or more, and any non-empty message field all return
 * DnsRecord.create for the host. Otherwise the parser reads the name, the ttl and one of two
 * address arrays, picking the array that matches the request's IpType. It stamps the record with
 * the current time in seconds.
 */
package com.vivo.httpdns.parser;

import android.text.TextUtils;

import com.vivo.httpdns.config.Config;
import com.vivo.httpdns.db.DnsRecord;
import com.vivo.httpdns.http.HttpRequest;
import com.vivo.httpdns.log.HttpDnsLogger;
import com.vivo.httpdns.manager.IpType;
import com.vivo.httpdns.response.DnsResponse;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 携带了错误码的解析
 */
public class ErrorCodeParser implements ResponseParser {

    private static final String stringOne = null;

    private static final String stringTwo = null;

    private static final String stringThree = null;

    private static final String stringFour = null;

    private static final String stringFive = null;

    private static final String stringSix = null;

    private static final String stringSeven = null;

    private static final String stringEight = null;

    private static final String stringNine = null;

    @Override
    public DnsRecord parse(DnsResponse response, HttpRequest request, Config config, String raw) {

        if (TextUtils.isEmpty(raw)) {
            return DnsRecord.create(request.getHost());
        }

        JSONObject json = null;
        if (!TextUtils.isEmpty(raw)) {
            try {
                json = new JSONObject(raw);
            } catch (Exception e) {
                // ignore
            }
        }

        // 判断是否是合法的json 字符串
        if (json == null) return DnsRecord.create(request.getHost());

        // optInt returns 0 when the key is absent or not numeric, so a body without a code passes
        // the 400 test.
        int code = json.optInt(StringDecryptor.decryptString(new byte[]{}, 214));
        // optString gives an empty string for a missing key; a non-empty message counts as an
        // error even with a low code, so code 200 with a message still fails.
        String msg = json.optString(StringDecoder.decode(new byte[]{}, 228));

        // 处理错误码
        if (code >= 400 || !TextUtils.isEmpty(msg)) {
            if (HttpDnsLogger.debugLogEnabled) {
                // The log text is only built when debug logging is on.
                String errLog = StringDecoder.decode(new byte[]{}, 24) + code + StringDecryptor.decryptString(new byte[]{}, 232) + msg;
                HttpDnsLogger.error(StringDecryptor.decryptString(new byte[]{}, 196), errLog);
            }
            return DnsRecord.create(request.getHost());
        }

        String uni = json.optString(StringDecryptor.decryptString(new byte[]{}, 192));
        if (TextUtils.isEmpty(uni)) {
            // Falls back to the requested host when the body names none.
            uni = request.getHost();
        }

        // A missing ttl becomes 0.
        int ttl = json.optInt(StringDecoder.decode(new byte[]{}, 224));

        JSONArray ipArray = json.optJSONArray(StringDecryptor.decryptString(new byte[]{}, 184));
        String[] ips = new String[0];
        // Only the array that matches the request's IpType is copied; for any other type ips stays
        // an empty array.
        if (ipArray != null && request.getIpType() == IpType.V4) {
            ips = new String[ipArray.length()];
            for (int index = 0; index < ipArray.length(); index++) {
                ips[index] = ipArray.optString(index);
            }
        }


        JSONArray ipArrayV6 = json.optJSONArray(StringDecoder.decode(new byte[]{}, 76));
        if (ipArrayV6 != null && request.getIpType() == IpType.V6) {
            ips = new String[ipArrayV6.length()];
            for (int index = 0; index < ipArrayV6.length(); index++) {
                ips[index] = ipArrayV6.optString(index);
            }
        }


        // The ttl comes from the body and the timestamp from DnsRecord.currentTimeSeconds at parse
        // time.
        return DnsRecord.createWithTimestamp(uni, ips, ttl, DnsRecord.currentTimeSeconds());
    }
}
