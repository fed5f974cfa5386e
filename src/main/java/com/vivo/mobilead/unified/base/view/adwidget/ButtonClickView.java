/*
 * Reports a click on an AdTouchView-based button to adWidgetClickListener. It sends an AdParams2
 * built from the superclass's stored touch coordinates, with the flag false and the click type
 * CLICK.
 */
package com.vivo.mobilead.unified.base.view.adwidget;

import android.content.Context;
import android.view.View;

import com.vivo.mobilead.unified.base.view.adwidget.AdTouchView;
import com.vivo.mobilead.model.AdParams2;
import com.vivo.mobilead.model.ApiConfig.AdConstants;
import com.vivo.mobilead.nnative.viewcallback.S1View;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public class ButtonClickView extends AdTouchView implements S1View {

    public ButtonClickView(Context context) {
        super(context);
    }

    /**
     * These initializers run after super(context) returns, so superclass code that runs during
     * construction sees these fields as null.
     */
    private String primaryTag = StringDecoder.decode(new byte[]{16}, 33);
    private String secondaryTag = StringDecryptor.decryptString(new byte[]{}, 219);
    private String typeTag = StringDecoder.decode(new byte[]{32}, 20);

    @Override
    public void onClick(View view) {
        // The params are built before the null check, so they are made even when no listener is
        // registered.
        AdParams2 params = AdParams2.create(rawX, rawY, x, y, false, AdConstants.CLICK).setView(view);
        if (adWidgetClickListener != null) {
            adWidgetClickListener.onClick(view, params);
        }

    }
}
