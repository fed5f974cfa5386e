package com.vivo.httpdns;

import android.content.Context;

import com.vivo.httpdns.collector.DnsReport;
import com.vivo.httpdns.config.Config;
import com.vivo.httpdns.params.ParamsProvider;

/**
 * Receives the trace of each resolution. The resolver hands a collector its set-up and reports through
 * {@link #init(Context, Config, ParamsProvider)} and {@link #dealEvent(DnsReport)}; a collector implements the
 * two hooks they lead to.
 */
public abstract class BaseCollector {

    protected Config config;
    protected ParamsProvider params;

    public final void init(Context context, Config config, ParamsProvider params) {
        this.config = config;
        this.params = params;
        init(context);
    }

    public final void dealEvent(DnsReport report) {
        onEvent(report.toJson());
    }

    public abstract void init(Context context);

    public abstract void onEvent(String content);
}
