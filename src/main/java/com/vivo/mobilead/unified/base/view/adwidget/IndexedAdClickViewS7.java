/*
 * Orientation-aware image ad view implementing S7View. Unlike the S8View image view, onClick
 * attaches the clicked view to the parameters instead of asking NativeManager for jump and area,
 * and forwards them only when a listener is set.
 */
package com.vivo.mobilead.unified.base.view.adwidget;

import android.content.Context;
import android.view.View;

import com.vivo.ad.view.AdImageView;
import com.vivo.mobilead.model.AdParams2;
import com.vivo.mobilead.nnative.viewcallback.S7View;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public class IndexedAdClickViewS7 extends AdImageView implements S7View {
    private String nameText = StringDecoder.decode(new byte[]{90}, 107);
    private String valueText = StringDecryptor .decryptString(new byte[]{}, 70);
    private String tagText = StringDecoder.decode(new byte[]{3}, 54);
    public IndexedAdClickViewS7(Context context, int orientation) {
        super(context, orientation);
    }

    @Override
    public void onClick(View view) {
        // There is no try block here, so an exception from create reaches the caller.
        AdParams2 adParams = AdParams2.create(rawX, rawY, x, y,false, com.vivo.mobilead.model.ApiConfig.AdConstants.CLICK)
                .setView(view);
        if (adWidgetClickListener != null) {
            adWidgetClickListener.onClick(view, adParams);
        }
    }
}
