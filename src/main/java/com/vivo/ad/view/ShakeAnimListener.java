/*
 * Turns a detected shake into a click on the shake area. onShake pauses the lottie view's
 * animation, then, when an animation listener is set, reports an area click on the anim view with
 * parameters naming the target view and the stored auto-download flag.
 */
package com.vivo.ad.view;

import android.content.Context;
import android.view.View;

import com.vivo.mobilead.model.AdParams2;
import com.vivo.mobilead.unified.base.animation.LottieAnimView;
import com.vivo.mobilead.unified.base.vaf.AnimListener;

/** A shake of the phone during a shake animation: it stops the animation and counts as a click on its area. */
public class ShakeAnimListener {

    private final LottieView lottieView;
    private final View targetView;
    private final LottieAnimView animView;
    private final AnimListener animListener;
    /**
     * Passed unchanged with each area click report.
     */
    private final boolean autoDownload;

    public ShakeAnimListener(Context context, ShakeManager shakeManager, LottieView lottieView, View targetView,
                             LottieAnimView animView, AnimListener animListener, boolean autoDownload) {
        this.lottieView = lottieView;
        this.targetView = targetView;
        this.animView = animView;
        this.animListener = animListener;
        this.autoDownload = autoDownload;
    }

    public void onShake() {
        lottieView.pauseAnimation();
        if (animListener != null) {
            animListener.reportAreaClick(animView, new AdParams2().setView(targetView), autoDownload);
        }
    }
}
