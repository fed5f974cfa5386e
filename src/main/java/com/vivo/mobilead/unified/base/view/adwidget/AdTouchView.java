/*
 * Touchable ad view that forwards clicks to the listener it inherits. onClick builds click
 * parameters from the touch coordinates held in parent-class fields, with the flag false, attaches
 * the clicked view, and passes them on if a listener exists.
 */
package com.vivo.mobilead.unified.base.view.adwidget;

import android.content.Context;
import android.view.View;

import com.vivo.ad.view.AdTouchableView;
import com.vivo.mobilead.model.AdParams2;
import com.vivo.mobilead.nnative.viewcallback.S8View;

import app.crypto.StringDecryptor;

public class AdTouchView extends AdTouchableView implements S8View {
    private String nameText = StringDecryptor .decryptString(new byte[]{}, 237);
    private String valueText = StringDecryptor .decryptString(new byte[]{}, 187);
    private String tagText = StringDecryptor .decryptString(new byte[]{}, 232);
    public AdTouchView(Context context) {
        super(context);
    }

    @Override
    public void onClick(View view) {
        AdParams2 adParams = AdParams2.create(rawX, rawY, x, y,false,com.vivo.mobilead.model.ApiConfig.AdConstants.CLICK)
                .setView(view);
        // A null listener silently drops the click.
        if (adWidgetClickListener != null) {
            adWidgetClickListener.onClick(view, adParams);
        }
    }
}
