package com.vivo.mobilead.net;

import com.vivo.mobilead.cache2.ImageCache;

import java.util.Map;

/** Downloads a resource (GET) into the media cache's primary store, under its URL. */
public class DownloadRequest2 extends BaseRequest<DownloadRequest2.Result> {

    private final String resourceUrl;

    public DownloadRequest2(String url, RequestConfig config) {
        super(1, url, config);
        this.resourceUrl = url;
    }

    @Override
    public Result parse(Response2 response) {
        Result result = new Result();
        result.success = response != null && response.inputStream != null
                && ImageCache.getInstance().putPrimary(resourceUrl, response.inputStream);
        return result;
    }

    @Override
    public Map<String, String> getHeaders() {
        return null;
    }

    /** Whether the resource is in the cache now. */
    public static class Result {
        public boolean success;
    }
}
