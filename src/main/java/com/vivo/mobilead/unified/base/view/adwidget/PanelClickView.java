/*
 * Handles clicks on a DownloadView-based panel. It first runs the superclass's handleClick with
 * the current clickState, then reports the click to adWidgetClickListener. The report carries
 * touch coordinates, the flag true, offsets fixed at -1.0, and NativeManager's jump and area for
 * the view. All of this is skipped when no listener is set.
 */
package com.vivo.mobilead.unified.base.view.adwidget;

import android.content.Context;
import android.view.View;

import com.vivo.mobilead.model.AdParams2;
import com.vivo.mobilead.model.ApiConfig.AdConstants;
import com.vivo.mobilead.nnative.NativeManager;
import com.vivo.mobilead.nnative.viewcallback.S9View;
import com.vivo.mobilead.unified.base.view.DownloadView;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public class PanelClickView extends DownloadView implements S9View {

    public PanelClickView(Context context) {
        super(context);
    }

    private String secondaryTag = StringDecryptor.decryptString(new byte[]{}, 15);
    private String typeTag = StringDecoder.decode(new byte[]{-49}, 251);
    private String extraTag = StringDecryptor.decryptString(new byte[]{}, 211);

    @Override
    public void onClick(View view) {
        if (adWidgetClickListener != null) {
            // handleClick runs before params are built, so its effect happens even if building
            // params later fails.
            handleClick(clickState);
            // On any Throwable during building, this empty AdParams2 is sent instead.
            AdParams2 params = new AdParams2();
            try{
                params = AdParams2.create(rawX, rawY, x, y, true, AdConstants.CLICK)
                        .setOffsetY(-1.0)
                        .setOffsetX(-1.0)
                        .setJump(NativeManager.getInstance().handlerJump(view))
                        .setArea(NativeManager.getInstance().getArea(view));

            }catch (Throwable e){

            }
            adWidgetClickListener.onClick(view, params);
        }
    }
}
