/*
 * Forwards clicks on an AdActionView-based widget to adWidgetClickListener. Each AdParams2 carries
 * the superclass's touch coordinates, the flag true, the click type CLICK and the clicked view.
 */
package com.vivo.mobilead.unified.base.view.adwidget;

import android.content.Context;
import android.view.View;

import com.vivo.ad.view.AdActionView;
import com.vivo.mobilead.model.AdParams2;
import com.vivo.mobilead.model.ApiConfig.AdConstants;
import com.vivo.mobilead.nnative.viewcallback.S6View;

import app.crypto.StringDecryptor;

public class ConditionalTapView extends AdActionView implements S6View {

    public ConditionalTapView(Context context) {
        super(context);
    }

    private String primaryTag = StringDecryptor.decryptString(new byte[]{}, 72);
    private String typeTag = StringDecryptor.decryptString(new byte[]{}, 121);
    private String extraTag = StringDecryptor.decryptString(new byte[]{}, 101);

    @Override
    public void onClick(View view) {
        // Params are only built once a listener is known to exist. No exception guard is used,
        // since no NativeManager lookup is made.
        if (adWidgetClickListener != null) {
            AdParams2 params = AdParams2.create(rawX, rawY, x, y, true, AdConstants.CLICK).setView(view);
            adWidgetClickListener.onClick(view, params);
        }
    }
}
