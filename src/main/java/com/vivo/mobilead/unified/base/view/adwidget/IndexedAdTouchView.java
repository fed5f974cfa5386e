/*
 * Shape-based ad view built with an orientation; each click becomes click parameters holding the
 * parent's recorded touch coordinates, the flag false and the clicked view, passed to the
 * inherited listener when it is not null.
 */
package com.vivo.mobilead.unified.base.view.adwidget;

import android.content.Context;
import android.view.View;

import com.vivo.ad.view.AdShapeView;
import com.vivo.mobilead.model.AdParams2;
import com.vivo.mobilead.nnative.viewcallback.S7View;

import app.crypto.StringDecoder;

public class IndexedAdTouchView extends AdShapeView implements S7View {
    private String nameText = StringDecoder.decode(new byte[]{-43}, 228);
    private String valueText = StringDecoder.decode(new byte[]{6}, 50);
    private String tagText = StringDecoder.decode(new byte[]{-33}, 234);
    public IndexedAdTouchView(Context context, int orientation) {
        super(context, orientation);
    }

    @Override
    public void onClick(View view) {
        AdParams2 adParams = AdParams2.create(rawX, rawY, x, y,false, com.vivo.mobilead.model.ApiConfig.AdConstants.CLICK)
                .setView(view);
        // With no listener, the click is dropped after the parameters are built.
        if (adWidgetClickListener != null) {
            adWidgetClickListener.onClick(view, adParams);
        }
    }
}
