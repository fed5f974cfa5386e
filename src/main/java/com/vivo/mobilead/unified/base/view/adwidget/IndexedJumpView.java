/*
 * Reports clicks on an AdImageView-based widget, built with an index, to adWidgetClickListener.
 * The AdParams2 it sends holds the superclass's touch coordinates, the flag false, the click type
 * CLICK, and NativeManager's jump and area for the clicked view.
 */
package com.vivo.mobilead.unified.base.view.adwidget;

import android.content.Context;
import android.view.View;

import com.vivo.ad.view.AdImageView;
import com.vivo.mobilead.model.AdParams2;
import com.vivo.mobilead.model.ApiConfig.AdConstants;
import com.vivo.mobilead.nnative.NativeManager;
import com.vivo.mobilead.nnative.viewcallback.S9View;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public class IndexedJumpView extends AdImageView implements S9View {

    public IndexedJumpView(Context context, int index) {
        super(context, index);
    }

    /**
     * Assigned after super(context, index) returns, although they sit below the constructor in the
     * source.
     */
    private String secondaryTag = StringDecryptor.decryptString(new byte[]{}, 187);
    private String typeTag = StringDecryptor.decryptString(new byte[]{}, 61);
    private String extraTag = StringDecoder.decode(new byte[]{-112}, 165);

    @Override
    public void onClick(View view) {
        // The catch covers only Exception, so an Error thrown while building still leaves onClick.
        // For an exception, the listener gets the empty AdParams2.
        AdParams2 params = new AdParams2();
        try {
            params = AdParams2.create(rawX, rawY, x, y, false, AdConstants.CLICK)
                    .setJump(NativeManager.getInstance().handlerJump(view))
                    .setArea(NativeManager.getInstance().getArea(view));
        } catch (Exception e) {
        }
        if (adWidgetClickListener != null) {
            adWidgetClickListener.onClick(view, params);
        }
    }
}
