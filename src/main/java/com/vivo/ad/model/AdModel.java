/*
 * Wraps one ad's JSON. The request id and the app, material and settings objects are parsed once
 * in the constructor. Most other getters read the kept JSON on every call, and the nested info
 * objects they return are made anew each time. Show time, exposure time and the animation flag are
 * state set by callers, not read from the JSON.
 */
package com.vivo.ad.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** One ad as the ad server sends it: its request id, the app it advertises, its material and its settings. */
public class AdModel {

    private String requestId;
    private final AppInfo appInfo;
    private final AdMaterial material;
    private final AdSettings settings;

    public AdModel(JSONObject json) {
        // Defaults to an empty string rather than null when the key is missing; setRequestId can
        // later replace it.
        requestId = json.optString("requestId", "");
        JSONObject app = json.optJSONObject("appInfo");
        // Each of these three objects stays null when its key is missing or not a JSON object, so
        // callers of getAppInfo, getMaterial and getSettings must check for null.
        appInfo = app == null ? null : new AppInfo(app);
        JSONObject materialJson = json.optJSONObject("material");
        material = materialJson == null ? null : new AdMaterial(materialJson);
        JSONObject settingsJson = json.optJSONObject("settings");
        settings = settingsJson == null ? null : new AdSettings(settingsJson);
        // The JSON is kept by reference, so later changes to that object show up in the getters
        // that read it.
        this.json = json;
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

    private JSONObject json;
    private long showTime;
    private long exposureTime;
    private boolean animBound;

    public String getAdId() {
        // Missing string keys read as an empty string through optString.
        return json.optString("adId");
    }

    public String getPositionId() {
        return json.optString("positionId");
    }

    public String getMaterialId() {
        return json.optString("materialId");
    }

    public String getToken() {
        return json.optString("token");
    }

    public String getCacheKey() {
        return json.optString("cacheKey");
    }

    public String getReportInfo() {
        return json.optString("reportInfo");
    }

    /** The ad's kind: 2, 8 and 12 are the picture ads. */
    public int getAdType() {
        // A missing key reads as 0, which is none of the picture types.
        return json.optInt("adType");
    }

    /** How the ad is shown: 9 is a video ad. */
    public int getAdStyle() {
        return json.optInt("adStyle");
    }

    public int getInteractType() {
        return json.optInt("interactType");
    }

    public String getSourceName() {
        return json.optString("sourceName");
    }

    public String getDescription() {
        return json.optString("description");
    }

    public String getIconUrl() {
        return json.optString("iconUrl");
    }

    public String getLogoUrl() {
        return json.optString("logoUrl");
    }

    public String getBackgroundUrl() {
        return json.optString("backgroundUrl");
    }

    public String getLandingUrl() {
        return json.optString("landingUrl");
    }

    public String getAdMarkText() {
        return json.optString("adMarkText");
    }

    public String getAdSourceText() {
        return json.optString("adSourceText");
    }

    public String getWebViewParam() {
        return json.optString("webViewParam");
    }

    public List<String> getTagIcons() {
        List<String> icons = new ArrayList<>();
        JSONArray list = json.optJSONArray("tagIcons");
        // With no "tagIcons" array the loop does not run and an empty list is returned. A new list
        // is built on each call.
        for (int i = 0; list != null && i < list.length(); i++) {
            icons.add(list.optString(i));
        }
        return icons;
    }

    public boolean isNative() {
        // Missing flags read as false.
        return json.optBoolean("native");
    }

    public boolean isWeb() {
        return json.optBoolean("web");
    }

    public boolean isDeepLink() {
        // True only when the ad has app info whose deep link is a non-empty string.
        return appInfo != null && !appInfo.getDeepLink().isEmpty();
    }

    /** A click opens the ad's page or app at once, without its detail page. */
    public boolean isDirectOpen() {
        return json.optBoolean("directOpen");
    }

    public boolean isAsyncImageLoad() {
        return json.optBoolean("asyncImageLoad");
    }

    public boolean hasAppDetail() {
        // True only with app info whose score is above 0; a score of 0 counts as having no detail.
        return appInfo != null && appInfo.getScore() > 0;
    }

    public VideoInfo getVideoInfo() {
        JSONObject video = json.optJSONObject("video");
        // A new VideoInfo is made on each call, so changes to one returned object are not seen by
        // the next call. The result is null when "video" is missing.
        return video == null ? null : new VideoInfo(video);
    }

    public AdImageInfo getAdImageInfo() {
        JSONObject image = json.optJSONObject("image");
        return image == null ? null : new AdImageInfo(image);
    }

    public ActionInfo getActionInfo() {
        JSONObject action = json.optJSONObject("action");
        return action == null ? null : new ActionInfo(action);
    }

    public AdMaterial getBasicInfo() {
        JSONObject basic = json.optJSONObject("basicInfo");
        // Uses the same parsing as the material, but from the "basicInfo" key, and returns a new
        // object on each call.
        return basic == null ? null : new AdMaterial(basic);
    }

    /** The template the reward video screen is laid out by, in the template engine's form; null without one. */
    public JSONObject getTemplate() {
        return json.optJSONObject("template");
    }

    /** The rows of the ad's list dialog. */
    public ArrayList<AdItem> getListItems() {
        // The rows are parsed again on each call; ListDialogBuilder calls this once per show.
        return AdItem.parseList(json.optJSONArray("listItems"));
    }

    public long getShowTime() {
        // Stays 0 until setShowTime is called; nothing in this class sets it.
        return showTime;
    }

    public void setShowTime(long showTime) {
        this.showTime = showTime;
    }

    public long getExposureTime() {
        return exposureTime;
    }

    public void setExposureTime(long exposureTime) {
        this.exposureTime = exposureTime;
    }

    public boolean isAnimBound() {
        // Stays false until setAnimBound(true) is called.
        return animBound;
    }

    public void setAnimBound(boolean animBound) {
        this.animBound = animBound;
    }
}
