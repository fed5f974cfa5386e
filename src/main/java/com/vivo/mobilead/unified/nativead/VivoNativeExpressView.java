/*
 * A frame layout for a native express ad that keeps, for subclasses, the ad params and bidding
 * object given at construction; destroy only clears its child views.
 */
package com.vivo.mobilead.unified.nativead;

import android.content.Context;
import android.widget.FrameLayout;

import com.vivo.mobilead.unified.IBidding;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.callback.MediaListener;

/** A native express ad's view, which the SDK fills; its media listener hears its video. */
public class VivoNativeExpressView extends FrameLayout {

    /**
     * Stays null until setMediaListener is called.
     */
    protected MediaListener mediaListener;
    protected final AdParams adParams;
    protected final IBidding bidding;

    public VivoNativeExpressView(Context context, AdParams adParams, IBidding bidding) {
        super(context);
        this.adParams = adParams;
        this.bidding = bidding;
    }

    public void setMediaListener(MediaListener mediaListener) {
        this.mediaListener = mediaListener;
    }

    public void destroy() {
        // The params and bidding references are kept.
        removeAllViews();
    }
}
