package com.vivo.mobilead.unified.base.view;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.vivo.mobilead.model.AdParams2;
import com.vivo.mobilead.model.ApiConfig;

/** The SDK's container of an app's native ad view: it keeps where the ad was last touched, for the click report. */
public class VivoNativeAdContainer extends FrameLayout {

    private int rawX;
    private int rawY;
    private int x;
    private int y;

    public VivoNativeAdContainer(Context context) {
        super(context);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            rawX = (int) event.getRawX();
            rawY = (int) event.getRawY();
            x = (int) event.getX();
            y = (int) event.getY();
        }
        return super.dispatchTouchEvent(event);
    }

    public AdParams2 getClickParams() {
        return AdParams2.create(rawX, rawY, x, y, true, ApiConfig.AdConstants.CLICK);
    }
}
