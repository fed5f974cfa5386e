package com.vivo.mobilead.antifraud.net;

import com.vivo.mobilead.antifraud.deviceid.DeviceIdManager;

/** The id request's target: the id server's URL (from its domain and path) and the app id it is made for. */
public final class HttpRequest {

    private final String url;
    private final String appId;

    private HttpRequest(String url, String appId) {
        this.url = url;
        this.appId = appId;
    }

    public static HttpRequest create(String appId, String domain, String path) {
        return new HttpRequest(DeviceIdManager.buildUrl(domain, path, true), appId);
    }

    public String getUrl() {
        return url;
    }

    public String getAppId() {
        return appId;
    }
}
