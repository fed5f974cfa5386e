/*
 * Reports clicks on an AdImageView-based widget to adWidgetClickListener; the widget is built with
 * an index that is passed to the superclass. Each click carries touch coordinates, the flag false,
 * and the jump and area values that NativeManager computes for the view.
 */
package com.vivo.mobilead.unified.base.view.adwidget;

import android.content.Context;
import android.view.View;

import com.vivo.ad.view.AdImageView;
import com.vivo.mobilead.model.AdParams2;
import com.vivo.mobilead.model.ApiConfig.AdConstants;
import com.vivo.mobilead.nnative.NativeManager;
import com.vivo.mobilead.nnative.viewcallback.S1View;

import app.crypto.StringDecryptor;

public class IndexedClickView extends AdImageView implements S1View {
    private String primaryTag = StringDecryptor.decryptString(new byte[]{}, 254);
    private String secondaryTag = StringDecryptor.decryptString(new byte[]{}, 56);
    private String typeTag = StringDecryptor.decryptString(new byte[]{}, 179);

    /**
     * index is only passed to the AdImageView constructor; this class does not keep it.
     */
    public IndexedClickView(Context context, int index) {
        super(context, index);
    }

    @Override
    public void onClick(View view) {
        // Params are built before the listener check. If building fails with any Throwable, the
        // empty AdParams2 is sent instead, so the listener still hears about the click.
        AdParams2 params = new AdParams2();
        try {
            params = AdParams2.create(rawX, rawY, x, y, false, AdConstants.CLICK)
                    .setJump(NativeManager.getInstance().handlerJump(view))
                    .setArea(NativeManager.getInstance().getArea(view));
        } catch (Throwable throwable) {

        }

        if (adWidgetClickListener != null) {
            adWidgetClickListener.onClick(view, params);
        }
    }
}
