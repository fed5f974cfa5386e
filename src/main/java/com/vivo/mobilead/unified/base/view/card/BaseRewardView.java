package com.vivo.mobilead.unified.base.view.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.vivo.ad.model.AdModel;
import com.vivo.mobilead.model.AdParams2;
import com.vivo.mobilead.model.ApiConfig;
import com.vivo.mobilead.model.BackUrlInfo;
import com.vivo.mobilead.unified.base.callback.AdWidgetClickListener;
import com.vivo.mobilead.unified.base.callback.MediaListener;
import com.vivo.mobilead.unified.reward.UnifiedVivoRewardVideoAdListener;

/**
 * The base of the reward video screens that the reward video Activity shows. A screen takes its ad either with
 * {@link #setAdData} (the template screen) or with {@link #bindAd} (the full-screen one); the Activity's pause,
 * resume and destroy reach the full-screen one's pausePlayback, resumePlayback and release2.
 */
public class BaseRewardView extends RelativeLayout {

    protected Context context;
    private int upRawX;
    private int upRawY;
    private int upX;
    private int upY;

    public BaseRewardView(Context context) {
        this(context, null, 0);
    }

    public BaseRewardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    public void init() {
    }

    public void setMediaListener(MediaListener listener) {
    }

    public void setRewardVideoAdListener(UnifiedVivoRewardVideoAdListener listener) {
    }

    public void setAdData(AdModel adModel, BackUrlInfo backUrlInfo, String sourceAppend, int adIndex, int adType) {
    }

    public void bindAd(AdModel adModel, BackUrlInfo backUrlInfo, String requestId, int sourceType, int adType) {
    }

    /** Clicks on the video's area go to the listener when the ad lets them; otherwise the area takes no clicks. */
    public void bindClickListener(AdModel adModel, boolean clickable, final AdWidgetClickListener listener) {
        if (!clickable) {
            setOnClickListener(null);
            setClickable(false);
            return;
        }
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onClick(view, AdParams2.create(upRawX, upRawY, upX, upY, true, ApiConfig.AdConstants.CLICK)
                        .setUpX(upX).setUpY(upY));
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            upRawX = (int) event.getRawX();
            upRawY = (int) event.getRawY();
            upX = (int) event.getX();
            upY = (int) event.getY();
        }
        return super.dispatchTouchEvent(event);
    }

    public void pausePlayback() {
    }

    public void resumePlayback() {
    }

    public void updateRetainText() {
    }

    public void release2() {
    }

    public void pause() {
        pausePlayback();
    }

    public void resume() {
        resumePlayback();
    }

    public void onStop() {
    }

    public void destroy() {
        release2();
    }

    public void onBackPressed() {
    }
}
