/*
 * Shows one loaded ad as a floating icon over an activity and reports its life to the app's
 * listener. SingleAdLoader loads the ad and fills adModel, then calls the ready or failed hook,
 * which are passed straight on. showAd builds a frame holding the cached icon and a close mark,
 * adds it to the activity's content view at the given margins, and keeps it in iconLayout. destroy
 * removes that frame, and it runs both at the start of showAd and on close.
 */
package com.vivo.mobilead.unified.icon;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jh.zpfkjl.vivo.R;
import com.vivo.ad.model.AdModel;
import com.vivo.ad.view.AdImageView;
import com.vivo.mobilead.cache2.ImageCache;
import com.vivo.mobilead.manager.AdManager;
import com.vivo.mobilead.model.AdParams2;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.SingleAdLoader;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.base.callback.AdWidgetClickListener;
import com.vivo.mobilead.util.AdInfoUtils;
import com.vivo.mobilead.util.ClickUtils;
import com.vivo.mobilead.util.DensityUtils;

/**
 * The SDK's floating icon ad: {@link #loadAd} asks the ad server for one ad of the position; the ad list it gets
 * back ({@link #onSuccess}) makes it ready, and {@link #showAd} floats the ad's icon over the activity at the
 * given position (px). A tap on the icon opens the ad; its close mark takes it away.
 */
public class UnifiedVivoFloatIconAd extends SingleAdLoader {

    /**
     * Icon side in dp, turned into px for the target activity in showAd.
     */
    private static final int ICON_DP = 60;

    /**
     * Used without null checks by every hook and handler, so it must not be null.
     */
    private final UnifiedVivoFloatIconAdListener listener;
    /**
     * The frame now on screen, or null when none is shown.
     */
    private FrameLayout iconLayout;

    public UnifiedVivoFloatIconAd(Activity activity, AdParams adParams, UnifiedVivoFloatIconAdListener listener) {
        super(activity, adParams, AdManager.AD_TYPE_FLOAT_ICON);
        this.listener = listener;
    }

    @Override
    protected void onAdReady() {
        listener.onAdReady();
    }

    @Override
    protected void onAdFailed(VivoAdError error) {
        listener.onAdFailed(error);
    }

    public void showAd(final Activity target, int left, int top) {
        final AdModel ad = adModel;
        // Without a loaded ad or a target activity nothing is shown and the listener gets error
        // 402117 instead.
        if (ad == null || target == null) {
            listener.onAdFailed(new VivoAdError(402117, "no ad loaded"));
            return;
        }
        // Removes any icon this object already shows, so a second call replaces the first.
        destroy();
        int size = DensityUtils.dp2px(target, ICON_DP);
        iconLayout = new FrameLayout(target);
        AdImageView iconView = new AdImageView(target, DensityUtils.dp2px(target, 12));
        // The icon comes only from the image cache; when it is not cached the bitmap is null and
        // the view shows no image.
        Bitmap icon = ImageCache.getInstance().getBitmap(AdInfoUtils.getIconUrl(ad));
        iconView.setImageBitmap(icon);
        iconView.setOnADWidgetClickListener(new AdWidgetClickListener() {
            @Override
            public void onClick(View view, AdParams2 params) {
                // The ad's click is handled with the tap's params before the app hears of it.
                ClickUtils.handleClick(target, ad, params);
                listener.onAdClick();
            }
        });
        iconLayout.addView(iconView, new FrameLayout.LayoutParams(size, size));
        TextView closeView = new TextView(target);
        closeView.setText(R.string.mobilead_close);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The icon is removed before the listener is told, so the listener sees it gone.
                destroy();
                listener.onAdClose();
            }
        });
        iconLayout.addView(closeView, new FrameLayout.LayoutParams(-2, -2, Gravity.TOP | Gravity.END));
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-2, -2);
        // Negative positions are clamped to 0, e.g. left -20 puts the icon at the content view's
        // left edge.
        params.leftMargin = Math.max(0, left);
        params.topMargin = Math.max(0, top);
        ((ViewGroup) target.findViewById(android.R.id.content)).addView(iconLayout, params);
        // Fires once the frame is added to the content view, which is before it is drawn.
        listener.onAdShow();
    }

    /** Takes the icon off the screen. */
    public void destroy() {
        // The parent check lets destroy run before any showAd or a second time without error.
        if (iconLayout != null && iconLayout.getParent() instanceof ViewGroup) {
            ((ViewGroup) iconLayout.getParent()).removeView(iconLayout);
        }
        iconLayout = null;
    }
}
