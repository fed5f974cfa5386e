/*
 * Builds the list of DnsResponse interceptors for one request, then runs it through a RealChain
 * that starts at index 0 with this call as its context. Which interceptors are used, and in what
 * order, depends first on whether the request is cache-only. It then depends on strict or
 * secure-only mode, and otherwise on the configured strategy. Cache-only requests use
 * HostResolveInterceptor where the others use DnsResolveInterceptor, and they also write a retry
 * count into the shared request before the chain starts. selectProvider picks the response parser
 * handed to each HttpDnsInterceptor.
 */
package com.vivo.httpdns.call;

import com.vivo.httpdns.chain.Call;
import com.vivo.httpdns.chain.Interceptor;
import com.vivo.httpdns.chain.RealChain;
import com.vivo.httpdns.config.Config;
import com.vivo.httpdns.http.HttpRequest;
import com.vivo.httpdns.interceptor.HostResolveInterceptor;
import com.vivo.httpdns.f.resolve.DnsResolveInterceptor;
import com.vivo.httpdns.f.resolve.GuaranteedIpInterceptor;
import com.vivo.httpdns.f.resolve.HttpDnsInterceptor;
import com.vivo.httpdns.f.resolve.HttpRetryInterceptor;
import com.vivo.httpdns.f.resolve.LocalDnsInterceptor;
import com.vivo.httpdns.f.resolve.RetryInterceptor;
import com.vivo.httpdns.log.HttpDnsLogger;
import com.vivo.httpdns.manager.ResolverContext;
import com.vivo.httpdns.response.DnsResponse;
import com.vivo.httpdns.response.parser.DefaultParser;
import com.vivo.httpdns.parser.ErrorCodeParser;
import com.vivo.httpdns.parser.JsonResponseParser;
import com.vivo.httpdns.parser.NestedJsonParser;
import com.vivo.httpdns.parser.ResponseParser;
import com.vivo.httpdns.parser.SplitStringParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public class ChainCall extends BaseCall<DnsResponse> {
    private final static String tag = null;
    public ChainCall(ResolverContext client, HttpRequest http, Config config, SSLSocketFactory factory, HostnameVerifier verifier, Call<DnsResponse> listener) {
        super(client, http, config, factory, verifier, listener);
    }

    /**
     * Maps the config's provider code to a new parser on every call: 1 gives ErrorCodeParser, 2
     * JsonResponseParser, 3 SplitStringParser and 4 NestedJsonParser. Any other value, such as 0
     * or a negative code, falls to DefaultParser, so each HttpDnsInterceptor gets its own parser
     * instance.
     */
    private ResponseParser selectProvider() {
        ResponseParser provider;
        switch (config.getProvider()) {
            case 1: {
                provider = new ErrorCodeParser();
                break;
            }
            case 2: {
                provider = new JsonResponseParser();
                break;
            }
            case 3:
                provider = new SplitStringParser();
                break;
            case 4: {
                provider = new NestedJsonParser();
                break;
            }
            default:
                provider = new DefaultParser();
                break;
        }

        return provider;
    }

    @Override
    public DnsResponse runChain() throws IOException {
        // 按请求模式与解析策略组装拦截器链
        List<Interceptor<DnsResponse>> interceptors = new ArrayList<>();
        // Strict mode is tested before secure-only, so a request with both flags gets the strict
        // list. In the cache-only branch below, secure-only is never checked.
        if (!http.isCacheOnly()) {
            // Strict mode uses only retry, resolve and local DNS, with no HttpDnsInterceptor and
            // no GuaranteedIpInterceptor.
            if (http.isStrictMode()) {
                if (HttpDnsLogger.debugLogEnabled) {
                    HttpDnsLogger.info(StringDecryptor.decryptString(new byte[]{}, 184),
                            StringDecryptor.decryptString(new byte[]{}, 59));
                }

                interceptors.add(new HttpRetryInterceptor());
                interceptors.add(new DnsResolveInterceptor());
                interceptors.add(new LocalDnsInterceptor());
            } else if (http.isSecureOnly()) {
                if (HttpDnsLogger.debugLogEnabled) {
                    HttpDnsLogger.info(StringDecryptor.decryptString(new byte[]{}, 32), StringDecryptor.decryptString(new byte[]{}, 63));
                }

                interceptors.add(new HttpRetryInterceptor());
                interceptors.add(new DnsResolveInterceptor());
                interceptors.add(new RetryInterceptor());
                interceptors.add(new HttpDnsInterceptor(selectProvider()));
            } else {
                // Strategy 0 never adds HttpDnsInterceptor and ends with GuaranteedIpInterceptor
                // after local DNS.
                if (config.getStrategy() == 0) {
                    if (HttpDnsLogger.debugLogEnabled) {
                        HttpDnsLogger.info(StringDecoder.decode(new byte[]{}, 176), StringDecryptor.decryptString(new byte[]{}, 48));
                    }

                    interceptors.add(new HttpRetryInterceptor());
                    interceptors.add(new DnsResolveInterceptor());
                    interceptors.add(new LocalDnsInterceptor());
                    interceptors.add(new GuaranteedIpInterceptor());
                } else if (config.getStrategy() == 1) {
                    if (HttpDnsLogger.debugLogEnabled) {
                        HttpDnsLogger.info(StringDecryptor.decryptString(new byte[]{}, 211), StringDecoder.decode(new byte[]{}, 5));
                    }

                    interceptors.add(new HttpRetryInterceptor());
                    interceptors.add(new DnsResolveInterceptor());
                    interceptors.add(new LocalDnsInterceptor());
                    interceptors.add(new RetryInterceptor());
                    interceptors.add(new HttpDnsInterceptor(selectProvider()));
                    interceptors.add(new GuaranteedIpInterceptor());
                } else if (config.getStrategy() == 2) {
                    if (HttpDnsLogger.debugLogEnabled) {
                        HttpDnsLogger.info(StringDecryptor.decryptString(new byte[]{}, 136), StringDecryptor.decryptString(new byte[]{}, 244));
                    }

                    // A strategy value other than 0, 1 or 2 matches no branch, leaving the list
                    // empty when it reaches RealChain.
                    interceptors.add(new HttpRetryInterceptor());
                    interceptors.add(new DnsResolveInterceptor());
                    interceptors.add(new RetryInterceptor());
                    interceptors.add(new HttpDnsInterceptor(selectProvider()));
                    interceptors.add(new LocalDnsInterceptor());
                    interceptors.add(new GuaranteedIpInterceptor());
                }
            }
        } else {
            if (http.isStrictMode()) {
                if (HttpDnsLogger.debugLogEnabled) {
                    HttpDnsLogger.info(StringDecryptor.decryptString(new byte[]{}, 225), StringDecryptor.decryptString(new byte[]{}, 86));
                }

                // The retry count is written into the shared HttpRequest before any interceptor
                // runs, and only on the cache-only path. Requests that are not cache-only keep
                // whatever count they already had.
                http.setRetryCount(2);
                interceptors.add(new HttpRetryInterceptor());
                interceptors.add(new HostResolveInterceptor());
                interceptors.add(new LocalDnsInterceptor());
            } else {
                if (config.getStrategy() == 0) {
                    if (HttpDnsLogger.debugLogEnabled) {
                        HttpDnsLogger.info(StringDecryptor.decryptString(new byte[]{}, 146), StringDecoder.decode(new byte[]{}, 93));
                    }

                    http.setRetryCount(2);
                    interceptors.add(new HttpRetryInterceptor());
                    interceptors.add(new HostResolveInterceptor());
                    interceptors.add(new LocalDnsInterceptor());
                    interceptors.add(new GuaranteedIpInterceptor());
                } else if (config.getStrategy() == 1) {
                    if (HttpDnsLogger.debugLogEnabled) {
                        HttpDnsLogger.info(StringDecoder.decode(new byte[]{}, 142), StringDecoder.decode(new byte[]{}, 167));
                    }
                    // Strategies that include HttpDnsInterceptor set 6 retries, whereas strict
                    // mode and strategy 0 set 2.
                    http.setRetryCount(6);
                    interceptors.add(new HttpRetryInterceptor());
                    interceptors.add(new HostResolveInterceptor());
                    interceptors.add(new LocalDnsInterceptor());
                    interceptors.add(new RetryInterceptor());
                    interceptors.add(new HttpDnsInterceptor(selectProvider()));
                    interceptors.add(new GuaranteedIpInterceptor());
                } else if (config.getStrategy() == 2) {
                    if (HttpDnsLogger.debugLogEnabled) {
                        HttpDnsLogger.info(StringDecoder.decode(new byte[]{}, 198), StringDecryptor.decryptString(new byte[]{}, 18));
                    }
                    http.setRetryCount(6);
                    interceptors.add(new HttpRetryInterceptor());
                    interceptors.add(new HostResolveInterceptor());
                    interceptors.add(new RetryInterceptor());
                    interceptors.add(new HttpDnsInterceptor(selectProvider()));
                    interceptors.add(new LocalDnsInterceptor());
                    interceptors.add(new GuaranteedIpInterceptor());
                }
            }
        }


        // The chain receives this call, so interceptors can reach the request, config, TLS
        // settings and listener through the getters in BaseCall.
        Interceptor.Chain<DnsResponse> chain = new RealChain<>(interceptors, 0, this);

        return chain.proceed();
    }
}
