/*
 * Tracks where a touch ends on an InterstitialWidgetView and reports the next click, with those
 * coordinates, to a listener it keeps itself. onTouchEvent stores the raw and view-relative
 * positions on ACTION_UP, and Android then delivers the click to onClick. onClick builds an
 * AdParams2 with NativeManager's area and jump and passes it on. The listener from
 * setOnADWidgetClickListener is held in this class's own field and is not handed to the
 * superclass.
 */
package com.vivo.mobilead.unified.base.view.adwidget;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.vivo.mobilead.model.AdParams2;
import com.vivo.mobilead.model.ApiConfig.AdConstants;
import com.vivo.mobilead.nnative.NativeManager;
import com.vivo.mobilead.nnative.viewcallback.S1View;
import com.vivo.mobilead.unified.base.callback.AdWidgetClickListener;
import com.vivo.mobilead.unified.interstitial.widget.InterstitialWidgetView;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public class TouchTrackingView extends InterstitialWidgetView implements View.OnClickListener, S1View {
    public TouchTrackingView(Context context) {
        super(context);
        // Registers this view as its own click listener so that onClick runs.
        setOnClickListener(this);
    }


    /**
     * All four positions start at 0. A click with no earlier ACTION_UP, for example one from
     * performClick, therefore reports (0, 0).
     */
    private int touchX = 0;
    private int touchY = 0;

    private int rawTouchX = 0;
    private int rawTouchY =0;

    /**
     * Set only through setOnADWidgetClickListener. onClick skips reporting while it is null.
     */
    private AdWidgetClickListener clickListener;

    private String primaryTag = StringDecoder.decode(new byte[]{38}, 23);
    private String secondaryTag = StringDecryptor.decryptString(new byte[]{}, 209);
    private String typeTag = StringDecryptor.decryptString(new byte[]{}, 41);

    @Override
    public void onClick(View view) {
        // If create or NativeManager throws an Exception, the empty AdParams2 is reported instead.
        AdParams2 params = new AdParams2();
        try {
            params = AdParams2.create(rawTouchX,rawTouchY,touchX,touchY,false,AdConstants.CLICK)
                    .setArea(NativeManager.getInstance().getArea(view))
                    .setJump(NativeManager.getInstance().handlerJump(view));
        } catch (Exception e) {
        }
        if (clickListener != null) {
            clickListener.onClick(view, params);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // remember where the finger was lifted, reported with the next click
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                // The cast truncates toward zero, so a raw x of 120.7 is stored as 120.
                rawTouchX = (int) event.getRawX();
                rawTouchY = (int) event.getRawY();
                touchX = (int) event.getX();
                touchY = (int) event.getY();
                break;
        }
        // The superclass call comes after the store, so the click it triggers from this ACTION_UP
        // sees the new coordinates.
        return super.onTouchEvent(event);
    }

    @Override
    public void setOnADWidgetClickListener(AdWidgetClickListener argListener) {
        // Replaces any earlier listener; passing null stops reports.
        this.clickListener = argListener;
    }

}
