package com.vivo.httpdns;

import android.content.Context;

import com.vivo.httpdns.collector.ReflectiveCollector;
import com.vivo.httpdns.manager.HttpDnsManager;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import app.stats.report.SdkManager;

/**
 * Static entry of the HTTP-DNS service for the ad SDK. The first call for an app key sets up that key's
 * resolver on the application (an empty key: the application's own resolver), with the reflective trace
 * collector; while it sets up, calls answer no IPs.
 */
public final class HttpDnsSDKService {

    private static final HttpDnsManager MANAGER = new HttpDnsManager();
    private static final Set<String> STARTED = ConcurrentHashMap.newKeySet();

    private HttpDnsSDKService() {
    }

    public static String[] getIpsByHostSync(String appKey, String host) {
        String key = appKey == null ? "" : appKey;
        if (!STARTED.contains(key)) {
            Context context = SdkManager.getSharedInstance().getApplication();
            if (context == null) {
                return new String[0];
            }
            synchronized (STARTED) {
                if (!STARTED.contains(key)) {
                    MANAGER.init(context, new ConfigOptions.Builder().setAppKey(key).setCollector(new ReflectiveCollector()).build());
                    STARTED.add(key);
                }
            }
        }
        return MANAGER.resolveAll(key, host);
    }
}
