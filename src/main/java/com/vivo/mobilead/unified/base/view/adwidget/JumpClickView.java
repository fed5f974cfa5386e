/*
 * Sends clicks on an AdClickView-based widget to adWidgetClickListener. Each AdParams2 holds the
 * superclass's touch coordinates, the flag true, the click type CLICK, and the jump and area
 * NativeManager reports for the clicked view.
 */
package com.vivo.mobilead.unified.base.view.adwidget;

import android.content.Context;
import android.view.View;

import com.vivo.ad.view.AdClickView;
import com.vivo.mobilead.model.AdParams2;
import com.vivo.mobilead.model.ApiConfig.AdConstants;
import com.vivo.mobilead.nnative.NativeManager;
import com.vivo.mobilead.nnative.viewcallback.S2View;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public class JumpClickView extends AdClickView implements S2View {

    private String primaryTag = StringDecoder.decode(new byte[]{-33}, 238);
    private String typeTag = StringDecryptor.decryptString(new byte[]{}, 122);

    private String extraTag = StringDecryptor.decryptString(new byte[]{}, 215);

    public JumpClickView(Context context) {
        super(context);
    }

    @Override
    public void onClick(View view) {
        // If create or a NativeManager call throws an Exception, the empty AdParams2 is passed on,
        // so the click is still reported. Errors are not caught.
        AdParams2 params = new AdParams2();
        try {
            params = AdParams2.create(rawX, rawY, x, y, true, AdConstants.CLICK)
                    .setJump(NativeManager.getInstance().handlerJump(view))
                    .setArea(NativeManager.getInstance().getArea(view));
        } catch (Exception e) {
        }
        // The params are built whether or not a listener exists.
        if (adWidgetClickListener != null) {
            adWidgetClickListener.onClick(view, params);
        }
    }
}
