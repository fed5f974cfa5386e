package com.vivo.ad.model;

import org.json.JSONObject;

/** The app an ad advertises: its name, logo, source, APK address and package. */
public class AppInfo {

    private final String appName;
    private final String logoUrl;
    private final String sourceTag;
    private final String downloadUrl;
    private final String packageName;

    public AppInfo(JSONObject json) {
        appName = json.optString("appName", "");
        logoUrl = json.optString("logoUrl", "");
        sourceTag = json.optString("sourceTag", "");
        downloadUrl = json.optString("downloadUrl", "");
        packageName = json.optString("packageName", "");
    }

    public String getAppName() {
        return appName;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public String getSourceTag() {
        return sourceTag;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getPackageName() {
        return packageName;
    }
}
