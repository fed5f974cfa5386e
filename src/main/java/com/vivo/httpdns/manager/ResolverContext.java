package com.vivo.httpdns.manager;

import com.vivo.httpdns.BaseCollector;
import com.vivo.httpdns.call.BaseCall;
import com.vivo.httpdns.config.ConfigManager;
import com.vivo.httpdns.db.DnsCacheManager;
import com.vivo.httpdns.http.HttpRequester;
import com.vivo.httpdns.util.ProcessName;

/**
 * What a resolver offers the calls, caches and config fetches that run for it.
 */
public interface ResolverContext {

    HttpRequester getHttpRequester();

    DnsCacheManager getDnsCache();

    ProcessName getDeviceInfo();

    BaseCollector getCollector();

    ConfigManager getConfigManager();

    /** Runs the task on the resolver's queue. */
    void enqueue(BaseTask task);

    /** Called by a queued task when it has run. */
    void onTaskFinished(BaseTask task);

    void prefetch(String host);

    /** Called when a synchronous call has run. */
    void onEvent(BaseCall call);
}
