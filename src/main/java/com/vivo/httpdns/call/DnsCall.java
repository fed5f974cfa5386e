package com.vivo.httpdns.call;

import com.vivo.httpdns.chain.Call;
import com.vivo.httpdns.config.Config;
import com.vivo.httpdns.db.DnsCacheManager;
import com.vivo.httpdns.http.HttpRequest;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;

/**
 * What one call offers the steps of its chain: its request, config, record cache, TLS settings and tracer.
 */
public interface DnsCall<T> {

    SSLSocketFactory getSslSocketFactory();

    Call<T> getListener();

    Config getConfig();

    HttpRequest getHttp();

    HostnameVerifier getVerifier();

    DnsCacheManager getResources();
}
