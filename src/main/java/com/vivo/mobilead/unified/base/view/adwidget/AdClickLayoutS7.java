/*
 * Gives the same click reporting as the S8View container but implements S7View instead. onClick
 * builds click parameters from the coordinates the parent class stores, with the boolean flag
 * false, and attaches the clicked view.
 */
package com.vivo.mobilead.unified.base.view.adwidget;

import android.content.Context;
import android.view.View;

import com.vivo.ad.view.AdContainerView;
import com.vivo.mobilead.model.AdParams2;
import com.vivo.mobilead.nnative.viewcallback.S7View;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public class AdClickLayoutS7 extends AdContainerView implements S7View {
    private String nameText = StringDecoder.decode(new byte[]{6}, 50);
    private String valueText = StringDecryptor .decryptString(new byte[]{}, 199);
    private String tagText = StringDecryptor .decryptString(new byte[]{}, 118);
    public AdClickLayoutS7(Context context) {
        super(context);
    }

    @Override
    public void onClick(View view) {
        AdParams2 adParams = AdParams2.create(rawX, rawY, x, y ,false, com.vivo.mobilead.model.ApiConfig.AdConstants.CLICK)
                .setView(view);
        // The listener is read at click time, so a listener set after construction still takes
        // effect.
        if (adWidgetClickListener != null) {
            adWidgetClickListener.onClick(view, adParams);
        }
    }
}
