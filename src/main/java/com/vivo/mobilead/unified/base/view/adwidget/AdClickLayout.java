/*
 * Reports clicks on this ad container to a listener. onClick wraps the raw and local touch
 * coordinates kept by the parent class into click parameters, attaches the clicked view and passes
 * them on.
 */
package com.vivo.mobilead.unified.base.view.adwidget;

import android.content.Context;
import android.view.View;

import com.vivo.ad.view.AdContainerView;
import com.vivo.mobilead.model.AdParams2;
import com.vivo.mobilead.nnative.viewcallback.S8View;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public class AdClickLayout extends AdContainerView implements S8View {
    private String nameText = StringDecryptor.decryptString(new byte[]{}, 37);
    private String valueText = StringDecoder.decode(new byte[]{-20}, 223);
    private String tagText = StringDecryptor.decryptString(new byte[]{}, 50);
    public AdClickLayout(Context context) {
        super(context);
    }

    @Override
    public void onClick(View view) {
        AdParams2 adParams = AdParams2.create(rawX, rawY,x, y,false, com.vivo.mobilead.model.ApiConfig.AdConstants.CLICK)
                .setView(view);
        // With no listener set, the built parameters are simply dropped and the click goes
        // nowhere.
        if (adWidgetClickListener != null) {
            adWidgetClickListener.onClick(view, adParams);
        }
    }
}
