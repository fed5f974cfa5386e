/*
 * Routes DNS lookups and per-app settings to one HttpDnsResolver per app key, created by init and
 * held in a concurrent map. Every public call except init picks its resolver through resolverFor.
 * resolverFor falls back to a shared default resolver when init has not yet stored a context or no
 * resolver is registered for the key. Call init first, or every call goes to the default resolver.
 */
package com.vivo.httpdns.manager;

import android.content.Context;
import android.text.TextUtils;

import com.vivo.httpdns.BaseCollector;
import com.vivo.httpdns.Callback;
import com.vivo.httpdns.ConfigOptions;
import com.vivo.httpdns.DegradationFilter;
import com.vivo.httpdns.DnsCallback;
import com.vivo.httpdns.DnsResult;
import com.vivo.httpdns.test.ApiInterface;
import com.vivo.httpdns.log.HttpDnsLogger;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public class HttpDnsManager implements DnsService {
    private static final String tag = null;
    private final HttpDnsResolver defaultResolver = new HttpDnsResolver();
    /**
     * Keyed by the app key chosen in init; a ConcurrentHashMap lets lookups run while another
     * thread registers a resolver.
     */
    private final Map<String, HttpDnsResolver> appResolvers = new ConcurrentHashMap<>();
    /**
     * Stays null until the first init call; resolverFor reads it to choose between the default
     * resolver and the map.
     */
    private Context context;

    @Override
    public boolean init(Context context, ConfigOptions options) {
        this.context = context;
        boolean result = false;
        String appKey;
        // Null options or an empty app key fall back to the package name, so an app that passes no
        // key is registered under its own package.
        if (options == null || TextUtils.isEmpty(options.getAppKey())) {
            appKey = context.getPackageName();
        } else {
            appKey = options.getAppKey();
        }

        // A key that is already registered is not replaced: the call logs an error and returns
        // false, keeping the first resolver.
        if (this.appResolvers.containsKey(appKey)) {
            String message =
                    StringDecryptor.decryptString(new byte[] {}, 208)
                            + appKey;
            HttpDnsLogger.error(StringDecoder.decode(new byte[] {}, 104), message);
        } else {
            HttpDnsResolver httpDnsResolver = new HttpDnsResolver();
            result = httpDnsResolver.init(context, options);
            // Only a resolver whose own init succeeded is stored; on failure nothing is registered
            // and false is returned.
            if (result) {
                this.appResolvers.put(appKey, httpDnsResolver);
            }

        }

        return result;
    }

    @Override
    public DnsResult resolve(String host, String ip) {
        // The first argument is the registry key, the same role appKey plays in the other methods;
        // the second argument goes to the resolver.
        return resolverFor(host).resolveDns(ip);
    }

    // Falls back to the default resolver when none is registered for the key
    private HttpDnsResolver resolverFor(String host) {
        if (this.context == null) {
            HttpDnsLogger.error(StringDecryptor.decryptString(new byte[] {}, 190), StringDecoder.decode(new byte[] {}, 235));
            return this.defaultResolver;
        } else {
            HttpDnsResolver httpDnsResolver = null;
            // An empty key selects the resolver stored under the package name, which is the key
            // init uses when given no app key.
            if (TextUtils.isEmpty(host)) {
                httpDnsResolver = this.appResolvers.get(this.context.getPackageName());
            } else if (this.appResolvers.containsKey(host)) {
                httpDnsResolver = this.appResolvers.get(host);
            }

            // Example: a key never passed to a successful init leaves the resolver null here, so
            // the miss is logged and the default resolver serves the call instead of it failing.
            if (httpDnsResolver == null) {
                httpDnsResolver = this.defaultResolver;
                String message = StringDecoder.decode(new byte[] {}, 110) + host;
                HttpDnsLogger.error(StringDecoder.decode(new byte[] {}, 210), message);
            }

            return httpDnsResolver;
        }
    }

    @Override
    public void setCollector(String appKey, BaseCollector collector) {
        this.resolverFor(appKey).setCollector(collector);
    }

    @Override
    public String[] resolveAll(String aKey, String ip) {
        return this.resolverFor(aKey).resolveIps(ip);
    }

    @Override
    public void resolveAsync(String appKey, String ip, Callback callback) {
        this.resolverFor(appKey).resolveAsync(ip, callback);
    }

    @Override
    public String[] resolveWithFlags(String appKey, String ip, int flags) {
        return this.resolverFor(appKey).resolveIpsWithFlags(ip, flags);
    }

    @Override
    public void resolveWithFlagsAsync(String appKey, String ip, int flags, Callback callback) {
        this.resolverFor(appKey).resolveAsyncWithFlags(ip, flags, callback);
    }

    @Override
    public void resolveAsync(String appKey, String ip, DnsCallback<DnsResult> callback) {
        this.resolverFor(appKey).resolveAsyncResult(ip, callback);
    }

    @Override
    public DnsResult resolveWithHosts(String appKey, String ip, String[] ips) {
        return this.resolverFor(appKey).resolveWithIpList(ip, ips);
    }

    @Override
    public void resolveWithHostsAsync(String appKey, String ip, String[] ips, DnsCallback<DnsResult> callback) {
        this.resolverFor(appKey).resolveAsyncResultWithIpList(ip, ips, callback);
    }

    @Override
    public void setDegradationFilter(String appKey, DegradationFilter filter) {
        this.resolverFor(appKey).setDegradationFilter(filter);
    }

    @Override
    public void setOptions(String appKey, ConfigOptions options) {
        this.resolverFor(appKey).setOptions(options);
    }

    @Override
    public void setApiInterface(String appKey, ApiInterface api) {
        this.resolverFor(appKey).setApiInterface(api);
    }
}
