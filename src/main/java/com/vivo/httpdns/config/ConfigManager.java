package com.vivo.httpdns.config;

import android.content.Context;
import android.text.TextUtils;

import com.vivo.httpdns.DnsCallback;
import com.vivo.httpdns.call.BaseCall;
import com.vivo.httpdns.chain.Interceptor;
import com.vivo.httpdns.chain.RealChain;
import com.vivo.httpdns.f.shift.ConfigFetcher;
import com.vivo.httpdns.f.shift.ServerShiftInterceptor;
import com.vivo.httpdns.http.HttpRequest;
import com.vivo.httpdns.log.HttpDnsLogger;
import com.vivo.httpdns.manager.ResolverContext;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Holds a resolver's config and refreshes it from the config servers. The config servers' URLs come from the
 * system property {@code httpdns.config.url} (comma separated), the HTTP-DNS servers (host or host:port) from
 * {@code httpdns.servers}; without config servers the resolver keeps its default config.
 */
public class ConfigManager {

    public static final String CONFIG_URL_PROPERTY = "httpdns.config.url";
    public static final String SERVERS_PROPERTY = "httpdns.servers";

    private static final String TAG = "HttpDnsConfig";

    private final ResolverContext resolverContext;
    private final Config config = new Config();
    private final AtomicBoolean fetching = new AtomicBoolean(false);
    private String[] configServers = new String[0];
    private volatile long lastRequestTime;

    public ConfigManager(ResolverContext resolverContext) {
        this.resolverContext = resolverContext;
    }

    public void init(Context context, String appKey) {
        configServers = splitList(System.getProperty(CONFIG_URL_PROPERTY, ""));
        String[] servers = splitList(System.getProperty(SERVERS_PROPERTY, ""));
        config.setHttpServerIps(servers).setHttpsServerIps(servers);
    }

    public Config getConfig() {
        return config;
    }

    /** Fetches the config once the resolver is set up. */
    public void start() {
        if (needRequestConfig()) {
            requestConfig();
        }
    }

    /** True when config servers are set, no fetch is running, the config is stale and the retry delay has passed. */
    public boolean needRequestConfig() {
        long now = System.currentTimeMillis();
        return configServers.length > 0 && !fetching.get() && !config.isFresh(now)
                && now - lastRequestTime >= config.delayTime() * 1000L;
    }

    /** Fetches the config in the background, trying the config servers in turn. */
    public void requestConfig() {
        if (configServers.length == 0 || !fetching.compareAndSet(false, true)) {
            return;
        }
        lastRequestTime = System.currentTimeMillis();
        config.startFetch();
        HttpRequest request = resolverContext.getHttpRequester().createConfigRequest(configServers);
        BaseCall<Config> call = new BaseCall<Config>(resolverContext, request, config, null, null, null) {
            @Override
            public Config runChain() throws IOException {
                List<Interceptor<Config>> steps = new ArrayList<>();
                steps.add(new ServerShiftInterceptor());
                steps.add(new ConfigFetcher());
                return new RealChain<>(steps, 0, this).proceed();
            }
        };
        call.enqueue(new DnsCallback<Config>() {
            @Override
            public void succeed(Config result) {
                fetching.set(false);
            }

            @Override
            public void failed(int code, String message) {
                fetching.set(false);
                if (HttpDnsLogger.debugLogEnabled) {
                    HttpDnsLogger.error(TAG, "config fetch failed: " + message);
                }
            }
        });
    }

    private static String[] splitList(String value) {
        List<String> list = new ArrayList<>();
        for (String item : value.split(",")) {
            if (!TextUtils.isEmpty(item.trim())) {
                list.add(item.trim());
            }
        }
        return list.toArray(new String[0]);
    }
}
