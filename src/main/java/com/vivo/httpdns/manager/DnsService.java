/*
 * Declares the public face of the HTTP-DNS service. Apart from init, which takes the Android
 * context and options, every method takes an app key that picks one resolver. Lookups come in
 * blocking and callback forms: plain, with flags, or with IPs the caller gives. The setters attach
 * a collector, a degradation filter, options or a debug hook to that app key's resolver.
 */
package com.vivo.httpdns.manager;

import android.content.Context;

import com.vivo.httpdns.BaseCollector;
import com.vivo.httpdns.Callback;
import com.vivo.httpdns.ConfigOptions;
import com.vivo.httpdns.DegradationFilter;
import com.vivo.httpdns.DnsCallback;
import com.vivo.httpdns.DnsResult;
import com.vivo.httpdns.test.ApiInterface;

/**
 * The HTTP-DNS service: one resolver per app key.
 */
public interface DnsService {

    boolean init(Context context, ConfigOptions options);

    DnsResult resolve(String appKey, String host);

    String[] resolveAll(String appKey, String host);

    void resolveAsync(String appKey, String host, Callback callback);

    void resolveAsync(String appKey, String host, DnsCallback<DnsResult> callback);

    String[] resolveWithFlags(String appKey, String host, int flags);

    void resolveWithFlagsAsync(String appKey, String host, int flags, Callback callback);

    DnsResult resolveWithHosts(String appKey, String host, String[] ips);

    void resolveWithHostsAsync(String appKey, String host, String[] ips, DnsCallback<DnsResult> callback);

    void setCollector(String appKey, BaseCollector collector);

    void setDegradationFilter(String appKey, DegradationFilter filter);

    void setOptions(String appKey, ConfigOptions options);

    void setApiInterface(String appKey, ApiInterface api);
}
