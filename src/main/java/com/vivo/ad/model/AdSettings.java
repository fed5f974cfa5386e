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
}
