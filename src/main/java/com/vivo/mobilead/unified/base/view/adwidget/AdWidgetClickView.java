/*
 * Download-style ad button whose clicks carry more than the touch position: the flag true, a type
 * of 1, a ratio of -1.0, and the area and jump values NativeManager computes for the clicked view.
 * The parent's click state is handled first, then the listener is called.
 */
package com.vivo.mobilead.unified.base.view.adwidget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.vivo.mobilead.model.AdParams2;
import com.vivo.mobilead.nnative.NativeManager;
import com.vivo.mobilead.nnative.viewcallback.S2View;
import com.vivo.mobilead.unified.base.view.DownloadView;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public class AdWidgetClickView extends DownloadView implements S2View {
    private String nameText = StringDecoder.decode(new byte[]{-118}, 187);
    private String valueText = StringDecoder.decode(new byte[]{43}, 31);
    private String tagText = StringDecryptor .decryptString(new byte[]{}, 106);
    public AdWidgetClickView(Context context) {
        this(context, null);
    }

    public AdWidgetClickView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdWidgetClickView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onClick(View view) {
        if (adWidgetClickListener != null) {
            // This runs only when a listener exists, so without one the click state is not handled
            // either.
            handleClick(clickState);
            AdParams2 adParams = new AdParams2();
            // If any step of this chain throws, the click still goes out with the empty AdParams2
            // from the default constructor.
            try {
                adParams = AdParams2.create(rawX, rawY, x, y, true,  com.vivo.mobilead.model.ApiConfig.AdConstants.CLICK).setType(1).setRatio(-1.0)
                        .setRatio(-1.0).setArea(NativeManager.getInstance().getArea(view)).setJump(NativeManager.getInstance().handlerJump(view));
            }catch (Throwable e){
            }
            adWidgetClickListener.onClick(view, adParams);
        }
    }
}
