package com.vivo.mobilead.unified.base.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import com.vivo.ad.model.AdModel;
import com.vivo.ad.model.VideoInfo;
import com.vivo.mobilead.cache2.ImageCache;

import org.json.JSONObject;

/**
 * The prompt to stay of a video ad (see {@link ImageAdView}): its picture is the video's cover, and it can say how
 * long the ad has been watched, from when the ad started to show.
 */
public class VideoAdView extends ImageAdView {

    private final JSONObject dialogConfig;
    private long startTime;

    public VideoAdView(Context context, JSONObject dialogConfig) {
        super(context);
        this.dialogConfig = dialogConfig;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    /** Seconds the ad has shown so far. */
    public long getWatchedSeconds() {
        return startTime == 0 ? 0 : (System.currentTimeMillis() - startTime) / 1000;
    }

    @Override
    public void setAd(AdModel adModel) {
        super.setAd(adModel);
        VideoInfo video = adModel.getVideoInfo();
        Bitmap cover = video == null ? null : ImageCache.getInstance().getBitmap(video.getCoverUrl());
        if (cover != null) {
            pictureView.setImageBitmap(cover);
            pictureView.setVisibility(View.VISIBLE);
        }
    }
}
