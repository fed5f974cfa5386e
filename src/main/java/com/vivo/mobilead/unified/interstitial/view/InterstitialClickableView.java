/*
 * Keeps the touch position of the last finger-up and, when the view's own click fires, hands that
 * position to the ad widget click listener as a click on the given view.
 */
package com.vivo.mobilead.unified.interstitial.view;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.vivo.mobilead.model.AdParams2;
import com.vivo.mobilead.model.ApiConfig;
import com.vivo.mobilead.unified.base.callback.AdWidgetClickListener;

/** An interstitial ad's area that is clicked as a whole; a click goes to its ad widget click listener. */
public class InterstitialClickableView extends RelativeLayout implements View.OnClickListener {

    /**
     * Screen coordinates (the raw pair) and coordinates inside this view, taken from the last
     * ACTION_UP; all stay 0 until the first one.
     */
    protected int rawX;
    protected int rawY;
    protected int x;
    protected int y;
    protected AdWidgetClickListener adWidgetClickListener;

    public InterstitialClickableView(Context context) {
        super(context);
        setOnClickListener(this);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // These are stored before super is called, so the click that this same finger-up sets off
        // reads the new position.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            rawX = (int) event.getRawX();
            rawY = (int) event.getRawY();
            x = (int) event.getX();
            y = (int) event.getY();
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void onClick(View view) {
        // With no listener set, the click is dropped.
        if (adWidgetClickListener != null) {
            adWidgetClickListener.onClick(view, AdParams2.create(rawX, rawY, x, y, true, ApiConfig.AdConstants.CLICK));
        }
    }

    public void setOnADWidgetClickListener(AdWidgetClickListener listener) {
        this.adWidgetClickListener = listener;
    }
}
