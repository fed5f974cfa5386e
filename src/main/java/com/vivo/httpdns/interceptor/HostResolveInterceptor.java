package com.vivo.httpdns.interceptor;

import com.vivo.httpdns.config.Config;
import com.vivo.httpdns.core.Interceptor.Chain;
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
    private final int maxRetries = 2;

    public HostResolveInterceptor() {
        super(StringDecryptor.decryptString(new byte[]{}, 206));
    }

    @Override
    public DnsResponse intercept(Chain<DnsResponse> chain) throws IOException {
        HttpRequest request = chain.a().e();
        DnsCacheManager cacheManager = chain.a().a();
        DnsRecord dnsRecord = cacheManager.a(request.l());
        Config config = chain.a().d();
        DnsResponse response = null;

        // 本地缓存中没有可用的记录
        if (dnsRecord == null || dnsRecord.l()) {
            String msg = StringDecoder.decode(new byte[]{}, 54);
            if (HttpDnsLogger.debugLogEnabled) {
                HttpDnsLogger.warn(StringDecoder.decode(new byte[]{}, 210), msg);
            }
            response = new DnsResponse.Builder(chain, this).c(-42).a(msg).a();

        } else if (dnsRecord.a(config)) {
            String msg = StringDecoder.decode(new byte[]{}, 235);
            if (HttpDnsLogger.debugLogEnabled) {
                HttpDnsLogger.warn(StringDecoder.decode(new byte[]{}, 189), msg);
            }
            response = new DnsResponse.Builder(chain, this).c(-41).a(msg).a();

        } else {
            int failedType = dnsRecord.k();
            request.b(failedType);
            if (HttpDnsLogger.debugLogEnabled) {
                String msg = StringDecryptor.decryptString(new byte[]{}, 104) + failedType + StringDecoder.decode(new byte[]{}, 105) + request.b();
                HttpDnsLogger.info(StringDecoder.decode(new byte[]{}, 129), msg);
            }
            if (!request.t()) {
                String msg = StringDecryptor.decryptString(new byte[]{}, 82);
                if (HttpDnsLogger.debugLogEnabled) {
                    HttpDnsLogger.error(StringDecryptor.decryptString(new byte[]{}, 199), msg);
                }
                return new DnsResponse.Builder(chain, this).c(-5).a(msg).a();
            }
        }

        //如果没有解析IP的方式
        if (chain.c() == null) {
            String msg = StringDecoder.decode(new byte[]{}, 195);
            if (HttpDnsLogger.debugLogEnabled) {
                HttpDnsLogger.error(StringDecoder.decode(new byte[]{}, 156), msg);
            }
            return new DnsResponse.Builder(chain, this).c(-43).a(msg).a();
        }

        if (HttpDnsLogger.debugLogEnabled) {
            String msg = StringDecryptor.decryptString(new byte[]{}, 124) + chain.c().a() + StringDecryptor.decryptString(new byte[]{}, 129);
            HttpDnsLogger.info(StringDecryptor.decryptString(new byte[]{}, 34), msg);
        }
        int loopCount = 0;
        while (request.t() && loopCount < maxRetries) {
            loopCount++;

            response = chain.b();
            DnsRecord newDnsRecord = response.e();

            if (newDnsRecord != null && !newDnsRecord.l()) {
                String[] newIps = newDnsRecord.e();
                String[] ipv4 = DnsUtil.a(newIps, request.h());

                newDnsRecord.a(dnsRecord != null ? dnsRecord.k() : 0);
                if (ipv4 == null || ipv4.length <= 0) {
                    if (!newDnsRecord.o()) {
                        if (HttpDnsLogger.debugLogEnabled) {
                            String msg = StringDecryptor.decryptString(new byte[]{}, 251) + Arrays.toString(newDnsRecord.e());
                            HttpDnsLogger.info(StringDecryptor.decryptString(new byte[]{}, 126), msg);
                        }
                        cacheManager.a(request.l(), newDnsRecord);
                    }

                    String msg = StringDecryptor.decryptString(new byte[]{}, 169);
                    if (HttpDnsLogger.debugLogEnabled) {
                        HttpDnsLogger.error(StringDecoder.decode(new byte[]{}, 131), msg);
                    }
                    return new DnsResponse.Builder(chain, this).c(-6).a(msg).a();
                }

                newDnsRecord.a(DnsUtil.b(newIps, ipv4));
                if (!newDnsRecord.o()) {
                    if (HttpDnsLogger.debugLogEnabled) {
                        String msg = StringDecryptor.decryptString(new byte[]{}, 45) + Arrays.toString(newDnsRecord.e());
                        HttpDnsLogger.info(StringDecryptor.decryptString(new byte[]{}, 110), msg);
                    }
                    cacheManager.a(request.l(), newDnsRecord);
                }

                newDnsRecord.a(ipv4);
                return response;
            }
        }
        if (response == null || response.e() == null || response.e().l()) {
            String msg = StringDecryptor.decryptString(new byte[]{}, 40);
            if (HttpDnsLogger.debugLogEnabled) {
                HttpDnsLogger.error(StringDecryptor.decryptString(new byte[]{}, 156), msg);
            }
            response = new DnsResponse.Builder(chain, this).c(-7).a(msg).a();
        }
        return response;
    }
}
