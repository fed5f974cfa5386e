package com.vivo.mobilead.net;

import com.vivo.mobilead.cache2.ImageCache;

import java.util.Map;

/** Downloads a resource (GET) into the media cache's secondary store (the animation files), under its URL. */
public class DownloadRequest extends BaseRequest<Boolean> {

    private final String resourceUrl;

    public DownloadRequest(String url, RequestConfig config) {
        super(1, url, config);
        this.resourceUrl = url;
    }

    @Override
    public Boolean parse(Response2 response) {
        return response != null && response.inputStream != null
                && ImageCache.getInstance().putSecondary(resourceUrl, response.inputStream);
    }

    @Override
    public Map<String, String> getHeaders() {
        return null;
    }
}
