/*
 * Builds the two kinds of request a resolver sends, HTTP-DNS lookups for one host and config
 * fetches from a list of URLs, and wraps a request in a chain call that runs it. Every call made
 * here shares the same config and the platform's default TLS socket factory and hostname verifier,
 * which are read once when the requester is built.
 */
package com.vivo.httpdns.http;

import com.vivo.httpdns.call.ChainCall;
import com.vivo.httpdns.config.Config;
import com.vivo.httpdns.manager.ResolverContext;
import com.vivo.httpdns.params.ParamsProvider;
import com.vivo.httpdns.trace.RequestTracer;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

/**
 * Makes a resolver's requests and the calls that run them.
 */
public class HttpRequester {

    private final Config config;
    private final ParamsProvider params;
    private final SSLSocketFactory sslSocketFactory = HttpsURLConnection.getDefaultSSLSocketFactory();
    private final HostnameVerifier hostnameVerifier = HttpsURLConnection.getDefaultHostnameVerifier();

    public HttpRequester(Config config, ParamsProvider params) {
        this.config = config;
        this.params = params;
    }

    public HttpRequest createRequest(String host) {
        return new DnsOverHttpsRequest(host, config, params);
    }

    public HttpRequest createConfigRequest(String[] urls) {
        // The config request gets the provider's extended parameters as they are at this moment.
        return new HttpRequestImpl(urls, params.getExtendedParams());
    }

    public ChainCall newCall(ResolverContext client, HttpRequest request, RequestTracer tracer) {
        return new ChainCall(client, request, config, sslSocketFactory, hostnameVerifier, tracer);
    }
}
