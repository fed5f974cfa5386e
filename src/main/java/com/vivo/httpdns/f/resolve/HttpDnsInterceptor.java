/*
 * Runs the HTTP DNS resolution step of a response chain. It fetches from the server through
 * HttpFetcher, using the call's request, config, SSL socket factory and hostname verifier, then
 * turns the HTTP outcome into a DnsResponse with a numeric code. Only a successful, non-empty body
 * whose parsed record passes DnsUtil.filterRecord returns right away. Every other outcome is
 * logged and, if a later step exists, replaced by that step's result. On downgraded requests step
 * 4 is checked and marked before any fetch.
 */
package com.vivo.httpdns.f.resolve;

import android.text.TextUtils;

import com.vivo.httpdns.config.Config;
import com.vivo.httpdns.chain.Interceptor;
import com.vivo.httpdns.http.HttpException;
import com.vivo.httpdns.http.HttpFetcher;
import com.vivo.httpdns.http.HttpRequest;
import com.vivo.httpdns.http.HttpResponse;
import com.vivo.httpdns.interceptor.AbstractStep;
import com.vivo.httpdns.log.HttpDnsLogger;
import com.vivo.httpdns.response.DnsResponse;
import com.vivo.httpdns.parser.ResponseParser;
import com.vivo.httpdns.util.DnsUtil;

import java.io.IOException;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

/**
 * HttpDns解析的关键步骤
 */
public class HttpDnsInterceptor extends AbstractStep<DnsResponse> {

    private static final String TAG = null;

    /**
     * 解析结果回调
     */
    private ResponseParser callback;

    public HttpDnsInterceptor(ResponseParser callback) {
        super(StringDecryptor.decryptString(new byte[]{}, 166));
        this.callback = callback;
    }

    @Override
    public DnsResponse intercept(Interceptor.Chain<DnsResponse> chain) throws IOException {
        HttpRequest request = chain.getCall().getHttp();
        Config config = chain.getCall().getConfig();
        SSLSocketFactory sslSocketFactory = chain.getCall().getSslSocketFactory();
        HostnameVerifier hostnameVerifier = chain.getCall().getVerifier();

        // The fetcher is built before the downgrade and forbid checks, so it is created even on
        // paths that never fetch.
        HttpFetcher httpFetcher = new HttpFetcher(request, config, sslSocketFactory, hostnameVerifier);

        //降级检测
        if (request.isDowngraded()) {
            // When the request is downgraded and step 4 is not allowed, this step is skipped. It
            // hands off to the next step if there is one; otherwise it returns code -45 without
            // fetching.
            if (!request.isStepAllowed(4)) {
                if (chain.next() != null) {
                    if (HttpDnsLogger.debugLogEnabled) {
                        String errMsg = StringDecoder.decode(new byte[]{}, 147) + chain.next().getName() +
                                StringDecryptor.decryptString(new byte[]{}, 55);
                        HttpDnsLogger.warn(StringDecryptor.decryptString(new byte[]{}, 41), errMsg);
                    }
                    return chain.proceed();
                }
                String errMsg = StringDecoder.decode(new byte[]{}, 45);
                if (HttpDnsLogger.debugLogEnabled) {
                    HttpDnsLogger.error(StringDecoder.decode(new byte[]{}, 44), errMsg);
                }
                return new DnsResponse.Builder(chain, this)
                        .code(-45)
                        .message(errMsg)
                        .build();
            }
            // Step 4 is recorded only on downgraded requests, and only after it was found to be
            // allowed.
            request.markStep(4);
        }

        String message;
        DnsResponse rsp;

        //配置禁止解析
        if (config.isForbiden()) {
            message = StringDecoder.decode(new byte[]{}, 35);
            rsp = new DnsResponse.Builder(chain, this)
                    .code(-2)
                    .message(message)
                    .build();
        } else {
            try {
                HttpResponse httpResponse = httpFetcher.fetch();

                //重定向
                if (httpResponse.isRedirect()) {
                    message = StringDecryptor.decryptString(new byte[]{}, 232) + httpResponse.location;
                    rsp = new DnsResponse.Builder(chain, this)
                            .code(1)
                            .httpCode(httpResponse.code)
                            .message(message)
                            .build();
                }
                // 服务器返回包体不为空认为能解析，去解析包体
                else if (httpResponse.isSuccessful() && !TextUtils.isEmpty(httpResponse.body)) {
                    rsp = new DnsResponse.Builder(chain, this)
                            .httpCode(httpResponse.code)
                            .parse(httpResponse.body, callback)
                            .build();

                    // filterRecord checks the parsed record against the config's error IPs or
                    // patterns. Only when it returns true is the response marked as success with
                    // source 4 and code 0, and returned at once, so the next step never runs.
                    if (DnsUtil.filterRecord(rsp.getRecord(), chain.getCall().getConfig().getErrorIpsOrRegexs())) {
                        String successMsg = StringDecryptor.decryptString(new byte[]{}, 74) + httpResponse.body;
                        if (HttpDnsLogger.debugLogEnabled) {
                            HttpDnsLogger.info(StringDecryptor.decryptString(new byte[]{}, 96), successMsg);
                        }
                        rsp.success(true)
                                .source(4)
                                .code(0)
                                .httpCode(httpResponse.code)
                                .message(successMsg)
                                .finish();
                        return rsp;
                    }
                    // A rejected record keeps the parsed response but changes its code to 3, then
                    // falls through to the hand-off below.
                    message = StringDecoder.decode(new byte[]{}, 67) + httpResponse.body;
                    rsp.code(3)
                            .httpCode(httpResponse.code)
                            .message(message)
                            .finish();
                }
                else {
                    // Reached for a non-successful response, or for a successful one whose body is
                    // null or empty. Both give code 4, with the HTTP status kept as httpCode.
                    int errCode = httpResponse.code;
                    message = StringDecryptor.decryptString(new byte[]{}, 233) + errCode +
                            StringDecryptor.decryptString(new byte[]{}, 41) + httpResponse.body;
                    rsp = new DnsResponse.Builder(chain, this)
                            .code(4)
                            .httpCode(errCode)
                            .message(message)
                            .build();
                }
            } catch (HttpException e) {
                // Only HttpException is caught here, giving code 2 and httpCode -1. Any other
                // exception thrown by fetch leaves intercept.
                message = StringDecryptor.decryptString(new byte[]{}, 139) + e;
                rsp = new DnsResponse.Builder(chain, this)
                        .code(2)
                        .httpCode(-1)
                        .message(message)
                        .build();
            }
        }

        // Every branch that does not return earlier assigns message, so the error log always has
        // text.
        boolean debugLogEnabled = HttpDnsLogger.debugLogEnabled;
        if (debugLogEnabled) {
            HttpDnsLogger.error(StringDecoder.decode(new byte[]{}, 88), message);
        }

        // 存在后续步骤时交由后续步骤处理
        if (chain.next() != null) {
            if (debugLogEnabled) {
                String errMsg = StringDecryptor.decryptString(new byte[]{}, 174) + chain.next().getName() +
                        StringDecryptor.decryptString(new byte[]{}, 81);
                HttpDnsLogger.warn(StringDecryptor.decryptString(new byte[]{}, 193), errMsg);
            }
            // When a next step exists, its result replaces rsp entirely. The failure codes built
            // above reach the caller only when this is the last step.
            rsp = chain.proceed();
        }

        return rsp;
    }
}
