/*
 * Reports clicks on an AdContainerView-based widget to adWidgetClickListener. Each AdParams2 holds
 * the superclass's touch coordinates, the flag false, the click type CLICK and the clicked view.
 */
package com.vivo.mobilead.unified.base.view.adwidget;

import android.content.Context;
import android.view.View;

import com.vivo.ad.view.AdContainerView;
import com.vivo.mobilead.model.AdParams2;
import com.vivo.mobilead.model.ApiConfig.AdConstants;
import com.vivo.mobilead.nnative.viewcallback.S1View;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public class PlainClickView extends AdContainerView implements S1View {
    private String primaryTag = StringDecoder.decode(new byte[]{68}, 117);
    private String secondaryTag = StringDecryptor.decryptString(new byte[]{}, 80);
    private String typeTag = StringDecryptor.decryptString(new byte[]{}, 127);

    public PlainClickView(Context context) {
        super(context);
    }


    @Override
    public void onClick(View view) {
        // There is no guard around create, so an exception from it leaves onClick and no listener
        // is called. The params are built before the null check.
        AdParams2 params = AdParams2.create(rawX, rawY, x, y, false, AdConstants.CLICK).setView(view);
        if (adWidgetClickListener != null) {
            adWidgetClickListener.onClick(view, params);
        }
    }
}
