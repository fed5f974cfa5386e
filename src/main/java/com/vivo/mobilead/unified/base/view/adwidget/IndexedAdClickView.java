/*
 * Image ad view, built with an orientation, that reports clicks together with the jump and area
 * values NativeManager derives from the clicked view. onClick builds the parameters inside a try
 * block and forwards them to the inherited listener when one is set.
 */
package com.vivo.mobilead.unified.base.view.adwidget;

import android.content.Context;
import android.view.View;

import com.vivo.ad.view.AdImageView;
import com.vivo.mobilead.model.AdParams2;
import com.vivo.mobilead.nnative.NativeManager;
import com.vivo.mobilead.nnative.viewcallback.S8View;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public class IndexedAdClickView extends AdImageView implements S8View {
    private String nameText = StringDecryptor .decryptString(new byte[]{}, 170);
    private String valueText = StringDecoder.decode(new byte[]{66}, 113);
    private String tagText = StringDecryptor .decryptString(new byte[]{}, 168);
    public IndexedAdClickView(Context context, int orientation) {
        super(context, orientation);
    }

    @Override
    public void onClick(View view) {
        // Fallback value: if create or NativeManager throws an Exception, this empty object is
        // what the listener receives.
        AdParams2 adParams = new AdParams2();
        try {
            adParams = AdParams2.create(rawX, rawY, x, y ,false, com.vivo.mobilead.model.ApiConfig.AdConstants.CLICK)
                    .setJump(NativeManager.getInstance().handlerJump(view)).setArea(NativeManager.getInstance().getArea(view));
        }catch (Exception e){
        }
        if (adWidgetClickListener != null) {
            adWidgetClickListener.onClick(view, adParams);
        }
    }
}
