package com.vivo.ad.model;

import org.json.JSONObject;

/** One ad as the ad server sends it: its request id, the app it advertises, its material and its settings. */
public class AdModel {

    private String requestId;
    private final AppInfo appInfo;
    private final AdMaterial material;
    private final AdSettings settings;

    public AdModel(JSONObject json) {
        requestId = json.optString("requestId", "");
        JSONObject app = json.optJSONObject("appInfo");
        appInfo = app == null ? null : new AppInfo(app);
        JSONObject materialJson = json.optJSONObject("material");
        material = materialJson == null ? null : new AdMaterial(materialJson);
        JSONObject settingsJson = json.optJSONObject("settings");
        settings = settingsJson == null ? null : new AdSettings(settingsJson);
    }

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public AppInfo getAppInfo() {
        return appInfo;
    }

    public AdMaterial getMaterial() {
        return material;
    }

    public AdSettings getSettings() {
        return settings;
    }
}
