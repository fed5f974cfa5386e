package com.vivo.ad.model;

import org.json.JSONObject;

/** An ad's video: its address, the id it is cached under, and its cover picture. */
public class VideoInfo {

    private final String videoUrl;
    private final String videoId;
    private final String coverUrl;

    public VideoInfo(JSONObject json) {
        videoUrl = json.optString("videoUrl");
        videoId = json.optString("videoId", videoUrl);
        coverUrl = json.optString("coverUrl");
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public String getVideoId() {
        return videoId;
    }

    public String getCoverUrl() {
        return coverUrl;
    }
}
