/*
 * Clickable native ad view whose onClick asks NativeManager for the jump and area of the clicked
 * view and sends them, with the touch coordinates stored by the parent class, to the inherited
 * listener.
 */
package com.vivo.mobilead.unified.base.view.adwidget;

import android.content.Context;
import android.view.View;

import com.vivo.ad.view.AdClickableView;
import com.vivo.mobilead.model.AdParams2;
import com.vivo.mobilead.nnative.NativeManager;
import com.vivo.mobilead.nnative.viewcallback.S8View;

import app.crypto.StringDecryptor;

public class NativeAdClickView extends AdClickableView implements S8View {
    private String nameText = StringDecryptor.decryptString(new byte[]{}, 204);
    private String valueText = StringDecryptor.decryptString(new byte[]{}, 80);
    private String tagText = StringDecryptor.decryptString(new byte[]{}, 81);
    public NativeAdClickView(Context context) {
        super(context);
    }

    @Override
    public void onClick(View view) {
        // Fallback value: if create or either NativeManager call throws an Exception, the listener
        // still receives this empty AdParams2.
        AdParams2 adParams = new AdParams2();
        try {
            adParams = AdParams2.create(rawX, rawY, x, y,false, com.vivo.mobilead.model.ApiConfig.AdConstants.CLICK)
                    .setJump(NativeManager.getInstance().handlerJump(view)).setArea(NativeManager.getInstance().getArea(view));
        }catch (Exception e){
        }
        if (adWidgetClickListener != null) {
            adWidgetClickListener.onClick(view, adParams);
        }
    }
}
