/*
 * Holds one resolution result for a host: its IP list, TTL and creation time in whole seconds, and
 * a signature key built by DnsUtil.buildHostKey from the host, the V4 type and the current network
 * name. Every static factory funnels into createWithTimestamp, which fills these fields. Callers
 * then ask isInvalid, isEmpty, isExpired or isCacheExpired to decide whether the record can be
 * used, and record failures with setState, which updates both status and the flags bitmask.
 */
package com.vivo.httpdns.db;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;
import com.vivo.httpdns.config.Config;
import com.vivo.httpdns.manager.IpType;
import com.vivo.httpdns.util.DnsUtil;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

public class DnsRecord {
    private int responseCode = 200;

    /**
     * Stays -1 until setRecordId assigns one, and equals and hashCode compare it, so a stored
     * record never equals an unsaved copy with otherwise identical fields.
     */
    private long recordId = -1;

    private String host;

    private int type;

    private String alias;

    private String[] ips;

    /**
     * Lifetime in seconds, measured against timestamp by isExpired.
     */
    private int ttl;

    /**
     * Seconds since the epoch, taken from currentTimeSeconds by the factories.
     */
    private long timestamp;

    private String signature;

    private boolean local = false;

    /**
     * Overwritten by setState; the value 8 makes isFailed true.
     */
    private int status = 0;

    /**
     * Bitmask that only addFlag changes, so it keeps states 2 and 4 even after status moves on.
     */
    private int flags = 0;

    /**
     * Gives an empty record: isEmpty and isInvalid are true at once, and with ttl 0 isExpired
     * turns true as soon as the clock passes the creation second.
     */
    public static DnsRecord create(String host) {
        return createWithTimestamp(host, new String[0], 0, currentTimeSeconds());
    }

    // Setter方法
    public void setTimestamp(long time) {
        this.timestamp = time;
    }

    // Getter方法
    public String getHost() {
        return host;
    }

    public void setTtl(int ttl) {
        this.ttl = ttl;
    }

    public String[] getIps() {
        return ips;
    }
    
    private boolean isEqual(Object a, Object b) {  
        return a == b || (a != null && a.equals(b));  
    } 
    
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Comparing exact classes means a subclass instance never equals a plain DnsRecord.
        if (o == null || DnsRecord.class != o.getClass()) {
            return false;
        }

        DnsRecord dnsRecord = (DnsRecord) o;

        if (recordId != dnsRecord.recordId) {
            return false;
        }
        if (type != dnsRecord.type) {
            return false;
        }
        if (ttl != dnsRecord.ttl) {
            return false;
        }
        if (timestamp != dnsRecord.timestamp) {
            return false;
        }
        if (!isEqual(host, dnsRecord.host)) {
            return false;
        }
        // Compares the IPs element by element in order, so {"a","b"} and {"b","a"} differ; two
        // null arrays count as equal.
        if (!Arrays.equals(ips, dnsRecord.ips)) {
            return false;
        }
        return isEqual(signature, dnsRecord.signature);
    }
    
    public String getAlias()
    {
      return this.alias;
    }    

    public int getStatus() {
        return status;
    }

    public long getTimestamp() {
        return timestamp;
    }
    
    @Override
    public int hashCode() {  
        // Uses the same fields as equals, boxed into an Object array, so records that are equal
        // also hash equally; alias, status, flags and local take part in neither.
        int result = Arrays.hashCode(  
                new Object[]{recordId,  
                        host,  
                        type,  
                        ttl,  
                        timestamp,  
                        signature});  
        result = 31 * result + Arrays.hashCode(  
                        ips  
                );  
        return result;  
    }    

    public int getTtl() {
        return ttl;
    }

    public int getType() {
        return type;
    }

    public int getFlags() {
        return flags;
    }

    // 判断解析记录是否有效
    public boolean isInvalid() {
        if (ips == null) {
            return true;
        }
        if (ips.length == 0) {
            return true;
        }

        return !DnsUtil.isIpAddress(ips[0]);
    }

    // 判断解析记录是否已过期
    public boolean isExpired() {
        long nowSeconds = currentTimeSeconds();
        // The strict comparison keeps a record with ttl 60 stamped at 1000 live at 1060 and
        // expired from 1061.
        return nowSeconds - timestamp > ttl;
    }

    // 判断解析记录是否没有IP
    public boolean isEmpty() {
        return ips == null || ips.length == 0;
    }

    public boolean isLocal() {
        return local;
    }

    public boolean isFailed() {
        return status == 8;
    }

    @Override
    public String toString() {
        // Prints recordId, host, ips, type, ttl, timestamp, signature and local; alias, status and
        // flags are left out.
        return StringDecoder.decode(new byte[]{}, 232) + recordId +
                StringDecryptor.decryptString(new byte[]{}, 183) + host + "'" +
                StringDecryptor.decryptString(new byte[]{}, 20) + Arrays.toString(ips) +
                StringDecoder.decode(new byte[]{}, 113) + type +
                StringDecoder.decode(new byte[]{}, 229) + ttl +
                StringDecryptor.decryptString(new byte[]{}, 160) + timestamp +
                StringDecryptor.decryptString(new byte[]{}, 219) + signature + "'" +
                StringDecryptor.decryptString(new byte[]{}, 233) + local +
                "}";
    }

    public static DnsRecord createWithIps(String host, String[] ips) {
        // Passes ttl 0, so the record counts as expired one second after it is created.
        return createWithIpsAndType(host, ips, 0);
    }

    public String getSignature() {
        return signature;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public long getRecordId() {
        return recordId;
    }

    public void setType(int type) {
        this.type = type;
    }

    public static DnsRecord createWithIpsAndType(String host, String[] ips, int ttl) {
        return createWithTimestamp(host, ips, ttl, currentTimeSeconds());
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setAlias(String alias)
    {
      this.alias = alias;
    }

    public static DnsRecord createWithTimestamp(
            String host, String[] ips, int ttl, long timestamp) {
        DnsRecord record = new DnsRecord();
        record.host = host;
        // The type is always V4 whatever the IPs are, and the signature below is built for V4 too;
        // a later setType does not rebuild the signature.
        record.type = IpType.V4.ordinal();
        record.ips = ips;
        record.ttl = ttl;
        record.timestamp = timestamp;
        
        // The key includes the network name current at creation, so the same host gets a different
        // signature once the network changes.
        record.signature = DnsUtil.buildHostKey(host, IpType.V4);

        return record;
    }

    public void setState(int state) {
        // Status takes every state, but addFlag keeps only 2 and 4, so the flags remember those
        // states after status is overwritten.
        setStatus(state);
        addFlag(state);
    }

    public boolean isCacheExpired(Config config) {
        // TimeUnit.SECONDS.toSeconds(1) is 1, so cacheTime is just the configured value widened to
        // long.
        long cacheTime = config.getCacheTime() * TimeUnit.SECONDS.toSeconds(1);
        // A zero or negative cache time makes every record count as cache-expired.
        if (cacheTime <= 0) {
            return true;
        }
        return (currentTimeSeconds() - timestamp) > cacheTime;
    }

    public void setLocal(boolean local) {
        this.local = local;
    }

    public void setIps(String[] ips) {
        this.ips = ips;
    }

    // Only states 2 and 4 are accumulated as flags
    public void addFlag(int flag) {
        // For example, setState(2) and then setState(4) leave flags at 6, while setState(8)
        // changes only status.
        if (flag == 2 || flag == 4) {
            this.flags |= flag;
        }
    }

    public void setRecordId(long id) {
        this.recordId = id;
    }

    public static long currentTimeSeconds() {
        // Integer division truncates, so two records created within the same second get equal
        // timestamps.
        return System.currentTimeMillis() / 1000;
    }
}
