/*
 * Resolves a host by checking the DNS cache and then calling the next step of the interceptor
 * chain, at most twice. A cached, unexpired record passes its status to request.downgrade, and the
 * call ends early if that leaves no allowed step. A missing or expired record only prepares a
 * fallback response, and resolution still goes ahead. When the chain returns a non-empty record,
 * its IPs are compared with request.getIpList(), the record is cached unless it is local, and the
 * response goes back carrying the subtracted IPs. Each failure path returns a DnsResponse with its
 * own negative code.
 */
package com.vivo.httpdns.interceptor;

import com.vivo.httpdns.config.Config;
import com.vivo.httpdns.chain.Interceptor.Chain;
import com.vivo.httpdns.db.DnsCacheManager;
import com.vivo.httpdns.db.DnsRecord;
import com.vivo.httpdns.http.HttpRequest;
import com.vivo.httpdns.interceptor.AbstractStep;
import com.vivo.httpdns.log.HttpDnsLogger;
import com.vivo.httpdns.response.DnsResponse;
import com.vivo.httpdns.util.DnsUtil;

import java.io.IOException;
import java.util.Arrays;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public class HostResolveInterceptor extends AbstractStep<DnsResponse> {

    private static final String tag = null;
    /**
     * Caps chain.proceed calls in one intercept, so a chain that returns empty records twice falls
     * through to the -7 response.
     */
    private final int maxRetries = 2;

    public HostResolveInterceptor() {
        super(StringDecryptor.decryptString(new byte[]{}, 206));
    }

    @Override
    public DnsResponse intercept(Chain<DnsResponse> chain) throws IOException {
        HttpRequest request = chain.getCall().getHttp();
        DnsCacheManager cacheManager = chain.getCall().getResources();
        // The lookup is keyed by the request host, and putEntry below uses the same key, so a
        // newly resolved record replaces this one.
        DnsRecord dnsRecord = cacheManager.getEntry(request.getHost());
        Config config = chain.getCall().getConfig();
        DnsResponse response = null;

        // 本地缓存中没有可用的记录
        if (dnsRecord == null || dnsRecord.isEmpty()) {
            String msg = StringDecoder.decode(new byte[]{}, 54);
            if (HttpDnsLogger.debugLogEnabled) {
                HttpDnsLogger.warn(StringDecoder.decode(new byte[]{}, 210), msg);
            }
            // This -42 response is not returned here. It survives only if the loop below never
            // runs, and even then it is replaced by -7 unless it carries a non-empty record.
            response = new DnsResponse.Builder(chain, this).code(-42).message(msg).build();

        } else if (dnsRecord.isCacheExpired(config)) {
            String msg = StringDecoder.decode(new byte[]{}, 235);
            if (HttpDnsLogger.debugLogEnabled) {
                HttpDnsLogger.warn(StringDecoder.decode(new byte[]{}, 189), msg);
            }
            response = new DnsResponse.Builder(chain, this).code(-41).message(msg).build();

        } else {
            // The cached record's status goes to downgrade, which may clear allowed steps on the
            // request. hasAllowedStep is checked right after, so a fully downgraded request
            // returns -5 without touching the chain.
            int failedType = dnsRecord.getStatus();
            request.downgrade(failedType);
            if (HttpDnsLogger.debugLogEnabled) {
                String msg = StringDecryptor.decryptString(new byte[]{}, 104) + failedType + StringDecoder.decode(new byte[]{}, 105) + request.getFlagMask();
                HttpDnsLogger.info(StringDecoder.decode(new byte[]{}, 129), msg);
            }
            if (!request.hasAllowedStep()) {
                String msg = StringDecryptor.decryptString(new byte[]{}, 82);
                if (HttpDnsLogger.debugLogEnabled) {
                    HttpDnsLogger.error(StringDecryptor.decryptString(new byte[]{}, 199), msg);
                }
                return new DnsResponse.Builder(chain, this).code(-5).message(msg).build();
            }
        }

        //如果没有解析IP的方式
        if (chain.next() == null) {
            String msg = StringDecoder.decode(new byte[]{}, 195);
            if (HttpDnsLogger.debugLogEnabled) {
                HttpDnsLogger.error(StringDecoder.decode(new byte[]{}, 156), msg);
            }
            return new DnsResponse.Builder(chain, this).code(-43).message(msg).build();
        }

        if (HttpDnsLogger.debugLogEnabled) {
            String msg = StringDecryptor.decryptString(new byte[]{}, 124) + chain.next().getName() + StringDecryptor.decryptString(new byte[]{}, 129);
            HttpDnsLogger.info(StringDecryptor.decryptString(new byte[]{}, 34), msg);
        }
        int loopCount = 0;
        // Both conditions are re-checked on each pass, so the loop stops if hasAllowedStep turns
        // false between attempts. A null or empty record simply leads to another attempt until
        // maxRetries is reached.
        while (request.hasAllowedStep() && loopCount < maxRetries) {
            loopCount++;

            response = chain.proceed();
            DnsRecord newDnsRecord = response.getRecord();

            if (newDnsRecord != null && !newDnsRecord.isEmpty()) {
                String[] newIps = newDnsRecord.getIps();
                String[] ipv4 = DnsUtil.subtractStrings(newIps, request.getIpList());

                // Carries the old cached record's status into the new record's flags, or 0 when
                // nothing was cached.
                newDnsRecord.addFlag(dnsRecord != null ? dnsRecord.getStatus() : 0);
                // When the subtraction leaves no IPs, the record is still cached if it is not
                // local, but the call fails with -6.
                if (ipv4 == null || ipv4.length <= 0) {
                    if (!newDnsRecord.isLocal()) {
                        if (HttpDnsLogger.debugLogEnabled) {
                            String msg = StringDecryptor.decryptString(new byte[]{}, 251) + Arrays.toString(newDnsRecord.getIps());
                            HttpDnsLogger.info(StringDecryptor.decryptString(new byte[]{}, 126), msg);
                        }
                        cacheManager.putEntry(request.getHost(), newDnsRecord);
                    }

                    String msg = StringDecryptor.decryptString(new byte[]{}, 169);
                    if (HttpDnsLogger.debugLogEnabled) {
                        HttpDnsLogger.error(StringDecoder.decode(new byte[]{}, 131), msg);
                    }
                    return new DnsResponse.Builder(chain, this).code(-6).message(msg).build();
                }

                // The order matters: the record holds excludeStrings(newIps, ipv4) while putEntry
                // is called, and its IPs are switched to ipv4 only afterwards. That way the
                // returned response carries the subtracted list.
                newDnsRecord.setIps(DnsUtil.excludeStrings(newIps, ipv4));
                if (!newDnsRecord.isLocal()) {
                    if (HttpDnsLogger.debugLogEnabled) {
                        String msg = StringDecryptor.decryptString(new byte[]{}, 45) + Arrays.toString(newDnsRecord.getIps());
                        HttpDnsLogger.info(StringDecryptor.decryptString(new byte[]{}, 110), msg);
                    }
                    cacheManager.putEntry(request.getHost(), newDnsRecord);
                }

                newDnsRecord.setIps(ipv4);
                return response;
            }
        }
        // Reached when the attempts ran out or never started. Any response without a non-empty
        // record becomes -7.
        if (response == null || response.getRecord() == null || response.getRecord().isEmpty()) {
            String msg = StringDecryptor.decryptString(new byte[]{}, 40);
            if (HttpDnsLogger.debugLogEnabled) {
                HttpDnsLogger.error(StringDecryptor.decryptString(new byte[]{}, 156), msg);
            }
            response = new DnsResponse.Builder(chain, this).code(-7).message(msg).build();
        }
        return response;
    }
}
