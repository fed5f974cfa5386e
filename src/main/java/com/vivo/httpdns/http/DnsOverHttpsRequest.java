package com.vivo.httpdns.http;

import com.vivo.httpdns.config.Config;
import com.vivo.httpdns.params.ParamsProvider;

/**
 * Asks the HTTP-DNS servers (host or host:port, from the config) for one host's IPs.
 */
public class DnsOverHttpsRequest extends HttpRequest {

    private final Config config;
    private final ParamsProvider params;

    public DnsOverHttpsRequest(String host, Config config, ParamsProvider params) {
        super(host, config.getServerIps());
        this.config = config;
        this.params = params;
    }

    @Override
    public String getUrl(Config config) {
        return (config.isHttps() ? "https://" : "http://") + getServer() + "/" + query(params.getRequestParams(this));
    }

    /** The server asked now. */
    public String getIp() {
        return getServer();
    }

    public boolean isSecure() {
        return config.isHttps();
    }

    /** True once the first server has been given up for another. */
    public boolean isFallback() {
        return !isOnFirstServer();
    }
}
