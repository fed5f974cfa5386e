/*
 * Shape-based ad view, built from either an orientation or an array of corner radii, that reports
 * clicks with NativeManager's jump and area values. Both constructors call the parent first and
 * then fill the three text fields, each with its own values. onClick falls back to an empty
 * AdParams2 when building the parameters throws an Exception.
 */
package com.vivo.mobilead.unified.base.view.adwidget;

import android.content.Context;
import android.view.View;

import com.vivo.ad.view.AdShapeView;
import com.vivo.mobilead.model.AdParams2;
import com.vivo.mobilead.nnative.NativeManager;
import com.vivo.mobilead.nnative.viewcallback.S8View;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public class ScalableAdClickView extends AdShapeView implements S8View {
    private String nameText;
    private String valueText;
    private String tagText;
    public ScalableAdClickView(Context context, int orientation) {
        super(context, orientation);
        nameText = StringDecryptor .decryptString(new byte[]{}, 174);
        valueText = StringDecoder.decode(new byte[]{-83}, 158);
        tagText = StringDecryptor .decryptString(new byte[]{}, 175);
    }

    @Override
    public void onClick(View view) {
        AdParams2 adParams = new AdParams2();
        try {
            adParams = AdParams2.create(rawX, rawY, x, y ,false, com.vivo.mobilead.model.ApiConfig.AdConstants.CLICK)
                    .setJump(NativeManager.getInstance().handlerJump(view)).setArea(NativeManager.getInstance().getArea(view));
        }catch (Exception e){
        }
        if (adWidgetClickListener != null) {
            adWidgetClickListener.onClick(view, adParams);
        }
    }

    /**
     * The radii array is passed unchanged to the parent, which decides how it is read.
     */
    public ScalableAdClickView(Context context, float[] radii) {
        super(context, radii);
        nameText = StringDecoder.decode(new byte[]{-33}, 238);
        valueText = StringDecryptor .decryptString(new byte[]{}, 31);
        tagText = StringDecoder.decode(new byte[]{76}, 121);
    }
}
