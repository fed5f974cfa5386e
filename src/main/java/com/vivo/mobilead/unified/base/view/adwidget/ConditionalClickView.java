/*
 * Forwards clicks on an AdActionView-based widget to adWidgetClickListener, adding jump and area
 * values that NativeManager derives from the clicked view. Nothing is built when no listener is
 * set. Both offsets are fixed at -1.0 and are not taken from the touch.
 */
package com.vivo.mobilead.unified.base.view.adwidget;

import android.content.Context;
import android.view.View;

import com.vivo.ad.view.AdActionView;
import com.vivo.mobilead.model.AdParams2;
import com.vivo.mobilead.model.ApiConfig.AdConstants;
import com.vivo.mobilead.nnative.NativeManager;
import com.vivo.mobilead.nnative.viewcallback.S9View;

import app.crypto.StringDecoder;

public class ConditionalClickView extends AdActionView implements S9View {

    public ConditionalClickView(Context context) {
        super(context);
    }

    private String secondaryTag = StringDecoder.decode(new byte[]{101}, 87);
    private String typeTag = StringDecoder.decode(new byte[]{99}, 87);
    private String extraTag = StringDecoder.decode(new byte[]{-126}, 183);

    @Override
    public void onClick(View view) {
        if (adWidgetClickListener != null) {
            // A blank AdParams2 is kept as the fallback. If create or either NativeManager call
            // throws, the catch swallows it and the listener still receives the click, only
            // without coordinates, jump or area.
            AdParams2 params = new AdParams2();
            try{
                params = AdParams2.create(rawX, rawY, x, y, true, AdConstants.CLICK)
                        .setOffsetY(-1.0)
                        .setOffsetX(-1.0)
                        .setJump(NativeManager.getInstance().handlerJump(view))
                        .setArea(NativeManager.getInstance().getArea(view));
            }catch (Throwable e){
            }
            // The clicked view reaches the listener as the first argument; it is not stored in
            // params here.
            adWidgetClickListener.onClick(view, params);
        }
    }
}
