package com.vivo.mobilead.player;

import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.vivo.ad.model.AdModel;

/**
 * The base of the ad's video players: a layout that the player fills in {@link #initView()}, with a loading
 * indicator over it that shows until playback starts.
 */
public abstract class AbstractVideoPlayer extends RelativeLayout {

    protected View loadingView;

    public AbstractVideoPlayer(Context context) {
        super(context);
        loadingView = new ProgressBar(context);
        initView();
    }

    /** Puts the loading indicator over the player's views, centred. */
    protected void onViewInitialized() {
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(CENTER_IN_PARENT);
        addView(loadingView, params);
    }

    public abstract void setOnTouchListenerIntercept(boolean intercept);

    public abstract void initView();

    public abstract void setAdData(AdModel adModel);

    public abstract void setNeedLooper(boolean needLooper);

    public abstract void setMediaCallback(VideoPlaybackCallback callback);

    public abstract int getDuration();

    public abstract int getCurrentPosition();

    public abstract int getLastCurrentPosition();

    public abstract void pause();

    public abstract void stop();

    public abstract void resume();
}
