/*
 * Interstitial clickable view that reports clicks through the listener inherited from its parent.
 * onClick copies the parent's recorded raw and local touch coordinates into click parameters,
 * attaches the view, and forwards them only when a listener is set.
 */
package com.vivo.mobilead.unified.base.view.adwidget;

import android.content.Context;
import android.view.View;

import com.vivo.mobilead.model.AdParams2;
import com.vivo.mobilead.nnative.viewcallback.S7View;
import com.vivo.mobilead.unified.interstitial.view.InterstitialClickableView;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public class AdInterstitialClickView extends InterstitialClickableView implements S7View {
      private String nameText = StringDecryptor .decryptString(new byte[]{}, 188);
    private String valueText = StringDecoder.decode(new byte[]{122}, 78);
    private String tagText = StringDecryptor .decryptString(new byte[]{}, 83);
    public AdInterstitialClickView(Context context) {
        super(context);
    }

    @Override
    public void onClick(View view) {
        // Unlike the NativeManager-based views, no jump or area data is added here.
        AdParams2 adParams = AdParams2.create(rawX, rawY, x, y, false,com.vivo.mobilead.model.ApiConfig.AdConstants.CLICK)
                .setView(view);
        if (adWidgetClickListener != null) {
            adWidgetClickListener.onClick(view, adParams);
        }
    }
}
