/*
 * Resolves the request's host through the system resolver with InetAddress.getByName and wraps the
 * single resulting address in a DnsRecord. An address that passes DnsUtil.isAllowedHost returns at
 * once as code 20, source 2. A rejected address (-21) or a failed lookup (-22) is logged and, if a
 * later step exists, replaced by that step's result. The request's downgrade state is checked
 * first, here for step 2.
 */
package com.vivo.httpdns.f.resolve;

import android.text.TextUtils;

import com.vivo.httpdns.config.Config;
import com.vivo.httpdns.chain.Interceptor;
import com.vivo.httpdns.http.HttpRequest;
import com.vivo.httpdns.interceptor.AbstractStep;
import com.vivo.httpdns.log.HttpDnsLogger;
import com.vivo.httpdns.db.DnsRecord;
import com.vivo.httpdns.response.DnsResponse;
import com.vivo.httpdns.parser.ResponseParser;
import com.vivo.httpdns.util.DnsUtil;

import java.io.IOException;
import java.net.InetAddress;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

/**
 * 本地DNS解析关键类
 */
public class LocalDnsInterceptor extends AbstractStep<DnsResponse> {
    private static final String TAG = null;

    public LocalDnsInterceptor() {
        super(StringDecoder.decode(new byte[]{}, 79));
    }

    @Override
    public DnsResponse intercept(Interceptor.Chain<DnsResponse> chain) throws IOException {
        // Both strings start empty, so a host that does not resolve falls into the empty-address
        // branch, and localErr stays empty when no exception occurred.
        String localIpStr = "";
        String localErr = "";
        String message;

        HttpRequest request = chain.getCall().getHttp();

        String hostName = request.getHost();

        //降级策略检测
        if (request.isDowngraded()) {
            // When the request is downgraded and step 2 is not allowed, the lookup is skipped. The
            // next step runs if present; otherwise code -44 is returned.
            if (!request.isStepAllowed(2)) {
                if (chain.next() != null) {
                    if (HttpDnsLogger.debugLogEnabled) {
                        String errMsg = StringDecryptor.decryptString(new byte[]{}, 59) + chain.next().getName() +
                                StringDecryptor.decryptString(new byte[]{}, 169);
                        HttpDnsLogger.warn(StringDecoder.decode(new byte[]{}, 125), errMsg);
                    }
                    return chain.proceed();
                }
                message = StringDecryptor.decryptString(new byte[]{}, 112);
                if (HttpDnsLogger.debugLogEnabled) {
                    HttpDnsLogger.error(StringDecryptor.decryptString(new byte[]{}, 127), message);
                }
                return new DnsResponse.Builder(chain, this)
                        .code(-44)
                        .message(message)
                        .build();
            }
            request.markStep(2);
        }

        try {
            // getByName yields only the first address the resolver returns, so at most one IP is
            // used. A host that is already an IP literal comes back as itself without a lookup.
            InetAddress address = InetAddress.getByName(hostName);
            if (null != address) {
                localIpStr = address.getHostAddress();
            }

            localErr = "";
        } catch (Exception e) {
            localErr = e.toString();
            if (HttpDnsLogger.debugLogEnabled) {
                String log = e.toString();
                HttpDnsLogger.error(StringDecryptor.decryptString(new byte[]{}, 126), log);
            }
        }

        DnsResponse rsp;

        if (!TextUtils.isEmpty(localIpStr)) {

            // The inline parser ignores the response and config and builds a record of exactly one
            // IP for the request's host.
            DnsResponse.Builder builder = new DnsResponse.Builder(chain, this).parse(localIpStr, new ResponseParser() {
                @Override
                public DnsRecord parse(DnsResponse response, HttpRequest req, Config config, String ip) {
                    return DnsRecord.createWithIps(req.getHost(), new String[]{ip});
                }
            });
            // The raw IP string is checked against the config's error IPs or patterns, whereas the
            // HTTP step filters the parsed record.
            boolean isIpValid = DnsUtil.isAllowedHost(localIpStr, chain.getCall().getConfig().getErrorIpsOrRegexs());
            if (isIpValid) {
                String successMsg = StringDecryptor.decryptString(new byte[]{}, 23) + localIpStr;
                if (HttpDnsLogger.debugLogEnabled) {
                    HttpDnsLogger.info(StringDecoder.decode(new byte[]{}, 55), successMsg);
                }
                return builder.code(20)
                        .success(true)
                        .source(2)
                        .message(successMsg)
                        .build();
            }
            message = StringDecryptor.decryptString(new byte[]{}, 19) + localIpStr;
            // The rejected case reuses the builder that already parsed the address, adding code
            // -21.
            rsp = builder.code(-21)
                    .message(message)
                    .build();
        } else {
            message = StringDecryptor.decryptString(new byte[]{}, 137) + localErr;
            rsp = new DnsResponse.Builder(chain, this)
                    .code(-22)
                    .message(message)
                    .build();
        }

        boolean debugLogEnabled = HttpDnsLogger.debugLogEnabled;
        if (debugLogEnabled) {
            HttpDnsLogger.error(StringDecryptor.decryptString(new byte[]{}, 145), message);
        }

        // 存在后续步骤时交由后续步骤处理
        if (chain.next() != null) {
            if (debugLogEnabled) {
                String errMsg = StringDecryptor.decryptString(new byte[]{}, 126) + chain.next().getName() +
                        StringDecryptor.decryptString(new byte[]{}, 75);
                HttpDnsLogger.warn(StringDecoder.decode(new byte[]{}, 228), errMsg);
            }

            // The next step's response replaces rsp, so -21 and -22 are returned only when this is
            // the last step.
            rsp = chain.proceed();
        }

        return rsp;
    }
}
