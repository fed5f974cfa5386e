/*
 * Clickable ad view that forwards each click to the listener field it inherits. The touch position
 * recorded by the parent class goes into click parameters together with the clicked view.
 */
package com.vivo.mobilead.unified.base.view.adwidget;

import android.content.Context;
import android.view.View;

import com.vivo.ad.view.AdClickableView;
import com.vivo.mobilead.model.AdParams2;
import com.vivo.mobilead.nnative.viewcallback.S3View;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public class AdClickView extends AdClickableView implements S3View {
    private String nameText = StringDecoder.decode(new byte[]{-29}, 208);
    private String valueText = StringDecryptor.decryptString(new byte[]{}, 231);
    private String tagText = StringDecoder.decode(new byte[]{-23}, 220);
    public AdClickView(Context context) {
        super(context);
    }

    @Override
    public void onClick(View view) {
        // Parameters are created before the null check, so they are built even when nobody
        // listens.
        AdParams2 adParams = AdParams2.create(rawX, rawY, x, y, false, com.vivo.mobilead.model.ApiConfig.AdConstants.CLICK)
                .setView(view);
        if (adWidgetClickListener != null) {
            adWidgetClickListener.onClick(view, adParams);
        }
    }
}
