/*
 * Interstitial clickable view that keeps its own touch position and click listener instead of the
 * parent's. onTouchEvent saves the raw and local coordinates of each finger release. onClick,
 * registered on the view itself in the constructor, packs those saved values with NativeManager's
 * area and jump into click parameters for the listener set through setOnADWidgetClickListener.
 */
package com.vivo.mobilead.unified.base.view.adwidget;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.vivo.mobilead.model.AdParams2;
import com.vivo.mobilead.nnative.NativeManager;
import com.vivo.mobilead.nnative.viewcallback.S8View;
import com.vivo.mobilead.unified.base.callback.AdWidgetClickListener;
import com.vivo.mobilead.unified.interstitial.view.InterstitialClickableView;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public class TouchAwareAdView extends InterstitialClickableView implements View.OnClickListener, S8View {

    private AdWidgetClickListener clickListener;
    /**
     * Coordinates stay 0 until the first release, so a click fired without a prior touch, such as
     * through performClick, reports position 0,0.
     */
    private int touchX = 0;
    private int touchY = 0;
    private int rawTouchX = 0;
    private int rawTouchY = 0;

    private String nameText = StringDecoder.decode(new byte[]{118}, 71);
    private String valueText = StringDecryptor .decryptString(new byte[]{}, 204);
    private String tagText = StringDecryptor .decryptString(new byte[]{}, 178);
    public TouchAwareAdView(Context context) {
        super(context);
        // Registering itself makes every click on this view reach the onClick below.
        setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        AdParams2 adParams = new AdParams2();
        try {
            adParams = AdParams2.create(rawTouchX, rawTouchY, touchX, touchY,false, com.vivo.mobilead.model.ApiConfig.AdConstants.CLICK)
                    .setArea(NativeManager.getInstance().getArea(view)).setJump(NativeManager.getInstance().handlerJump(view));
        }catch (Exception e){
        }
        if (clickListener != null) {
            clickListener.onClick(view, adParams);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 1 is ACTION_UP: remember where the touch was released
        if (event.getAction() == 1) {
            int x = (int) event.getRawX();
            int y = (int) event.getRawY();
            rawTouchX = x;
            rawTouchY = y;
            x = (int) event.getX();
            y = (int) event.getY();
            touchX = x;
            touchY = y;
        }
        // The parent still receives the event, so normal click detection fires after the
        // coordinates are stored.
        return super.onTouchEvent(event);
    }

    /**
     * 设置短按监听器
     */
    @Override
    public void setOnADWidgetClickListener(AdWidgetClickListener listener) {
        this.clickListener = listener;
    }
}
