/*
 * Holds one resolved address for a host along with its lookup metadata: type, TTL, expiry,
 * cache/secure/hijack/fallback flags, location and priority. It turns that data into a JSON object
 * for reports. Callers create it with the constructor and chain the setters, each of which returns
 * this except setExtended, then read it back through getters or toJson. What toJson outputs
 * depends on the extended, hijacked and fallback flags set beforehand. Instances are mutable and
 * have no synchronization.
 */
package com.vivo.httpdns.collector;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

import org.json.JSONException;
import org.json.JSONObject;

public class DnsRecord {
    public static final String KEY_PORT = null;
    public static final String KEY_HIJACKED = null;
    public static final String KEY_FALLBACK = null;
    public static final String KEY_DOMAIN = null;
    public static final String KEY_CACHED = null;
    public static final String KEY_SECURE = null;
    public static final String KEY_IP = null;
    public static final String KEY_TTL = null;
    public static final String KEY_TYPE = null;
    public static final String KEY_COUNTRY = null;
    public static final String KEY_REGION = null;
    public static final String KEY_PRIORITY = null;
    public static final String KEY_ISP = null;
    public static final String KEY_CITY = null;
    private String city;
    private boolean cached;
    private String country;
    private String domain;
    private long expireTime;
    private boolean extended;
    private boolean fallback;
    private boolean hijacked;
    private String host;
    private String ipAddress;
    private String isp;
    private int port;
    private String region;
    private boolean secure;
    private int type;
    /**
     * Set once when the object is built and has no setter, so getCreateTime returns the
     * construction time in epoch milliseconds. It is independent of expireTime and ttl.
     */
    private final long createTime = System.currentTimeMillis();
    /**
     * Both start at zero, so toJson writes 0 for ttl and priority when their setters are never
     * called.
     */
    private long ttl = 0;
    private int priority = 0;

    /**
     * Only type and host are set here; every other field keeps its Java default (null, false or 0)
     * until the chained setters fill it.
     */
    public DnsRecord(int type, String host) {
        this.host = host;
        this.type = type;
    }

    public DnsRecord setDomain(String domain) {
        this.domain = domain;
        return this;
    }

    public DnsRecord setCached(boolean cached) {
        this.cached = cached;
        return this;
    }

    public DnsRecord setSecure(boolean secure) {
        this.secure = secure;
        return this;
    }

    public DnsRecord setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
        return this;
    }

    public DnsRecord setTtl(long ttl) {
        this.ttl = ttl;
        return this;
    }

    public DnsRecord setIsp(String isp) {
        this.isp = isp;
        return this;
    }

    public String getIsp() {
        return this.isp;
    }

    public String getCity() {
        return this.city;
    }

    public DnsRecord setRegion(String region) {
        this.region = region;
        return this;
    }

    public DnsRecord setType(int type) {
        this.type = type;
        return this;
    }

    public DnsRecord setCountry(String country) {
        this.country = country;
        return this;
    }

    public DnsRecord setCity(String city) {
        this.city = city;
        return this;
    }

    public DnsRecord setPort(int port) {
        this.port = port;
        return this;
    }

    public int getPort() {
        return this.port;
    }

    public DnsRecord setPriority(int priority) {
        this.priority = priority;
        return this;
    }

    public DnsRecord setHijacked(boolean hijacked) {
        this.hijacked = hijacked;
        return this;
    }

    /**
     * Stored as given; nothing in this class relates it to createTime or ttl, so the caller
     * decides how these values line up.
     */
    public DnsRecord setExpireTime(long expireTime) {
        this.expireTime = expireTime;
        return this;
    }

    /**
     * Returns void, unlike the other setters, so it cannot be used inside a setter chain. Its only
     * effect is deciding whether toJson adds isp, city and port.
     */
    public void setExtended(boolean extended) {
        this.extended = extended;
    }

    public DnsRecord setFallback(boolean fallback) {
        this.fallback = fallback;
        return this;
    }

    public boolean isCached() {
        return this.cached;
    }

    public int getPriority() {
        return this.priority;
    }

    public long getExpireTime() {
        return this.expireTime;
    }

    public String getRegion() {
        return this.region;
    }

    public String getHost() {
        return this.host;
    }

    public int getType() {
        return this.type;
    }

    public String getIpAddress() {
        return this.ipAddress;
    }

    public long getCreateTime() {
        return this.createTime;
    }

    public boolean isHijacked() {
        return this.hijacked;
    }

    public boolean isSecure() {
        return this.secure;
    }

    public String getDomain() {
        return this.domain;
    }

    public long getTtl() {
        return this.ttl;
    }

    public boolean isFallback() {
        return this.fallback;
    }

    public String getCountry() {
        return this.country;
    }

    /**
     * Builds a new JSONObject on each call and puts the nine base fields unconditionally. With
     * org.json, putting a null value removes the key, so a null domain, ipAddress, country or
     * region leaves that key out. For example, a record with extended false, hijacked true and
     * fallback false yields at most ten keys: the nine base ones plus the hijack flag.
     */
    public JSONObject toJson() {
        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put(StringDecryptor.decryptString(new byte[]{}, 255), this.domain);
            jSONObject.put(StringDecoder.decode(new byte[]{}, 239), this.cached);
            jSONObject.put(StringDecoder.decode(new byte[]{}, 171), this.secure);
            jSONObject.put(StringDecoder.decode(new byte[]{}, 149), this.ipAddress);
            jSONObject.put(StringDecryptor.decryptString(new byte[]{}, 214), this.ttl);
            jSONObject.put(StringDecryptor.decryptString(new byte[]{}, 107), this.type);
            jSONObject.put(StringDecoder.decode(new byte[]{}, 52), this.country);
            jSONObject.put(StringDecoder.decode(new byte[]{}, 174), this.region);
            jSONObject.put(StringDecryptor.decryptString(new byte[]{}, 249), this.priority);
            // The location extras appear only after setExtended(true); otherwise isp, city and
            // port are absent even if their setters were called.
            if (this.extended) {
                jSONObject.put(StringDecoder.decode(new byte[]{}, 243), this.isp);
                jSONObject.put(StringDecryptor.decryptString(new byte[]{}, 8), this.city);
                jSONObject.put(StringDecoder.decode(new byte[]{}, 115), this.port);
            }
            // The hijack and fallback keys are only ever written as true, so a false flag shows up
            // as a missing key rather than a false value.
            if (this.hijacked) {
                jSONObject.put(StringDecryptor.decryptString(new byte[]{}, 46), true);
            }
            if (this.fallback) {
                jSONObject.put(StringDecryptor.decryptString(new byte[]{}, 237), true);
                return jSONObject;
            }
            return jSONObject;
        } catch (JSONException e) {
            e.printStackTrace();
            return jSONObject;
        }
    }

    @Override // java.lang.Object
    public String toString() {
        // Joins decoded labels with field values and wraps the string fields in quotes. Unlike
        // toJson, it includes isp, city, port, hijacked and fallback whatever the flags are. It
        // never includes host, expireTime, createTime or extended.
        return StringDecoder.decode(new byte[]{}, 233) + this.domain + '\'' + StringDecoder.decode(new byte[]{}, 73) + this.cached + StringDecryptor.decryptString(new byte[]{}, 202) + this.secure + StringDecryptor.decryptString(new byte[]{}, 96) + this.ipAddress + '\'' + StringDecryptor.decryptString(new byte[]{}, 106) + this.ttl + StringDecryptor.decryptString(new byte[]{}, 238) + this.isp + '\'' + StringDecryptor.decryptString(new byte[]{}, 37) + this.region + '\'' + StringDecoder.decode(new byte[]{}, 130) + this.type + StringDecoder.decode(new byte[]{}, 46) + this.country + '\'' + StringDecoder.decode(new byte[]{}, 120) + this.city + '\'' + StringDecryptor.decryptString(new byte[]{}, 170) + this.port + StringDecoder.decode(new byte[]{}, 122) + this.priority + StringDecoder.decode(new byte[]{}, 118) + this.hijacked + StringDecryptor.decryptString(new byte[]{}, 194) + this.fallback + '}';
    }
}
