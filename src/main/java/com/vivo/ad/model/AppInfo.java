/*
 * Reads an advertised app's details from a JSON object. The constructor copies five values once,
 * each defaulting to "" when its key is missing. Every other getter reads the kept object again on
 * each call, so a later change to that object shows in those getters but not in the first five.
 */
package com.vivo.ad.model;

import org.json.JSONObject;

/** The app an ad advertises: its name, logo, source, APK address and package. */
public class AppInfo {

    private final String appName;
    private final String logoUrl;
    private final String sourceTag;
    private final String downloadUrl;
    private final String packageName;

    /**
     * json must not be null, because the first optString call dereferences it. The object is kept
     * by reference, not copied.
     */
    public AppInfo(JSONObject json) {
        appName = json.optString("appName", "");
        logoUrl = json.optString("logoUrl", "");
        sourceTag = json.optString("sourceTag", "");
        downloadUrl = json.optString("downloadUrl", "");
        packageName = json.optString("packageName", "");
        this.json = json;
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

    /**
     * Set only in the constructor, so it is never null once construction has returned.
     */
    private JSONObject json;

    public String getDeveloper() {
        return json.optString("developer");
    }

    public String getVersionName() {
        return json.optString("versionName");
    }

    public String getDescription() {
        return json.optString("description");
    }

    public String getDeepLink() {
        return json.optString("deepLink");
    }

    public String getPermissionUrl() {
        return json.optString("permissionUrl");
    }

    public String getDownloadCount() {
        return json.optString("downloadCount");
    }

    /**
     * A missing or non-numeric score gives 0, and the double is narrowed to float.
     */
    public float getScore() {
        return (float) json.optDouble("score", 0);
    }

    /** The APK's size in bytes. */
    public long getSize() {
        // A missing size gives 0 bytes.
        return json.optLong("size");
    }

    /** 1: the APK downloads inside the app. */
    public int getDownloadType() {
        return json.optInt("downloadType");
    }

    /** 0: no blurred picture behind the end card. */
    public int getBackgroundMode() {
        return json.optInt("backgroundMode");
    }

    /** The app's category in the store. */
    public String getCategory() {
        return json.optString("category");
    }
}
