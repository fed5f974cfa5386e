package com.vivo.httpdns.http;

import com.vivo.httpdns.config.Config;

import java.util.Map;

/**
 * Asks the config servers (full URLs) for the resolver's config, with the app's parameters.
 */
public class HttpRequestImpl extends HttpRequest {

    private final Map<String, String> params;

    public HttpRequestImpl(String[] urls, Map<String, String> params) {
        super(null, urls);
        this.params = params;
    }

    @Override
    public String getUrl(Config config) {
        String url = getServer();
        String query = query(params);
        return url.contains("?") && !query.isEmpty() ? url + "&" + query.substring(1) : url + query;
    }
}
