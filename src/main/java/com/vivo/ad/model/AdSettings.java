package com.vivo.ad.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** How an ad plays: its video and playable durations (seconds), its layout and material settings. */
public class AdSettings {

    private final int videoDuration;
    private final int playableDuration;
    private final int includeLayout;
    private final int materialTimeout;
    private final List<AdMaterial> materials = new ArrayList<>();

    public AdSettings(JSONObject json) {
        videoDuration = json.optInt("videoDuration");
        playableDuration = json.optInt("playableDuration");
        includeLayout = json.optInt("includeLayout");
        materialTimeout = json.optInt("materialTimeout");
        this.json = json;
        JSONArray list = json.optJSONArray("materials");
        if (list != null) {
            for (int i = 0; i < list.length(); i++) {
                JSONObject item = list.optJSONObject(i);
                if (item != null) {
                    materials.add(new AdMaterial(item));
                }
            }
        }
    }

    public int getVideoDuration() {
        return videoDuration;
    }

    public int getPlayableDuration() {
        return playableDuration;
    }

    public int getIncludeLayout() {
        return includeLayout;
    }

    public int getMaterialTimeout() {
        return materialTimeout;
    }

    public List<AdMaterial> getMaterials() {
        return materials;
    }

    private JSONObject json;

    public String getButtonText() {
        return json.optString("buttonText");
    }

    public boolean isCookieAccessEnabled() {
        return json.optBoolean("cookieAccess");
    }

    public boolean isMute() {
        return json.optBoolean("mute");
    }

    /** Seconds of video before the reward is granted. */
    public int getRewardSeconds() {
        return json.optInt("rewardSeconds", 30);
    }

    /** The share of the video (percent) after which the skip button shows. */
    public int getRewardPercent() {
        return json.optInt("rewardPercent", 80);
    }

    /** Every how many progress ticks a stalled video is looked for. */
    public int getCheckInterval() {
        return json.optInt("checkInterval", 5);
    }

    public int getCloseDelay() {
        return json.optInt("closeDelay");
    }

    /** Seconds before the end card shows its interactive part. */
    public int getEndCardDelay() {
        return json.optInt("endCardDelay");
    }

    public boolean isControlEnabled() {
        return json.optBoolean("controlEnabled", true);
    }

    /** When the ad counts as shown: 0 at the video's first frame, 1 at its first progress, 2 at start, 3 at first draw. */
    public int getExposureStage() {
        return json.optInt("exposureStage");
    }

    /** Milliseconds the ad must stay on screen to count as seen. */
    public int getValidExposureTime() {
        return json.optInt("validExposureTime");
    }

    /** Bit switches: bit 2, the video area opens the ad; bit 3, leaving asks to confirm until the reward. */
    public int getSwitchFlags() {
        return json.optInt("switchFlags");
    }

    /** 1: the exit prompt is a video. */
    public int getDialogType() {
        return json.optInt("dialogType");
    }

    public int getDialogStyle() {
        return json.optInt("dialogStyle");
    }

    public JSONObject getDialogConfig() {
        JSONObject config = json.optJSONObject("dialogConfig");
        return config == null ? new JSONObject() : config;
    }

    /** 0: the ad's own server counts the exposure at once. */
    public int getDspType() {
        return json.optInt("dspType");
    }

    /** 0: no prompt to stay when the user leaves before the reward. */
    public int getRetainMode() {
        return json.optInt("retainMode");
    }

    public boolean isFeedbackEnabled() {
        return json.optBoolean("feedback");
    }

    public String getButtonColor() {
        return json.optString("buttonColor");
    }
}
