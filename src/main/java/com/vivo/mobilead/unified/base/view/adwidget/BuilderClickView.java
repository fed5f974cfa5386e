/*
 * Turns a click on an AdWidgetView-based widget into an AdParams2 record and hands it to
 * adWidgetClickListener. The touch coordinates rawX, rawY, x and y come from the superclass.
 * onClick only reads them, so they reflect whatever the superclass last stored.
 */
package com.vivo.mobilead.unified.base.view.adwidget;

import android.content.Context;
import android.view.View;

import com.vivo.ad.view.AdWidgetView;
import com.vivo.mobilead.model.AdParams2;
import com.vivo.mobilead.model.ApiConfig.AdConstants;
import com.vivo.mobilead.nnative.viewcallback.S9View;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public class BuilderClickView extends AdWidgetView implements S9View {

    public BuilderClickView(Context context) {
        super(context);
    }

    private String secondaryTag = StringDecryptor.decryptString(new byte[]{}, 10);
    private String typeTag = StringDecoder.decode(new byte[]{123}, 79);
    private String extraTag = StringDecryptor.decryptString(new byte[]{}, 210);


    @Override
    public void onClick(View view) {
        // The params use the builder chain instead of AdParams2.create. The flag is set to true
        // and the clicked view is attached.
        AdParams2 params = new AdParams2()
                .setRawX(rawX)
                .setRawY(rawY)
                .setTouchX(x)
                .setTouchY(y)
                .setFlag(true)
                .setClickType(AdConstants.CLICK).setView(view);


        // With no listener set, the click is dropped, although params has already been built.
        if (adWidgetClickListener != null) {
            adWidgetClickListener.onClick(view, params);
        }
    }
}
