/*
 * Handles clicks on a DownloadView-based panel. When a listener is present, it calls handleClick
 * with the current clickState and then passes an AdParams2 to adWidgetClickListener. The params
 * hold touch coordinates, the flag true, both offsets at -1.0, widget type 1, and NativeManager's
 * area and jump for the view.
 */
package com.vivo.mobilead.unified.base.view.adwidget;

import android.content.Context;
import android.view.View;

import com.vivo.mobilead.model.AdParams2;
import com.vivo.mobilead.model.ApiConfig.AdConstants;
import com.vivo.mobilead.nnative.NativeManager;
import com.vivo.mobilead.nnative.viewcallback.S4View;
import com.vivo.mobilead.unified.base.view.DownloadView;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public class PanelTapView extends DownloadView implements S4View {

    public PanelTapView(Context context) {
        super(context);
    }

    private String primaryTag = StringDecoder.decode(new byte[]{122}, 75);
    private String secondaryTag = StringDecoder.decode(new byte[]{-89}, 149);
    private String tertiaryTag = StringDecryptor.decryptString(new byte[]{}, 219);

    @Override
    public void onClick(View view) {
        if (adWidgetClickListener != null) {
            // handleClick goes first, so it runs even when building the params fails.
            handleClick(clickState);
            // Any Throwable from create or NativeManager is swallowed, and this empty AdParams2 is
            // reported instead.
            AdParams2 params = new AdParams2();
            try{
                params = AdParams2.create(rawX, rawY, x, y, true, AdConstants.CLICK)
                        .setOffsetX(-1.0)
                        .setOffsetY(-1.0)
                        .setWidgetType(1)
                        .setArea(NativeManager.getInstance().getArea(view))
                        .setJump(NativeManager.getInstance().handlerJump(view));
            }catch (Throwable e){
            }
            adWidgetClickListener.onClick(view, params);
        }
    }
}
