package com.vivo.mobilead.unified.interstitial;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.jh.zpfkjl.vivo.R;
import com.vivo.ad.model.AdImageInfo;
import com.vivo.ad.model.AdModel;
import com.vivo.mobilead.cache2.ImageCache;
import com.vivo.mobilead.manager.AdManager;
import com.vivo.mobilead.model.AdParams2;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.SingleAdLoader;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.util.AdErrorReporter;
import com.vivo.mobilead.util.AdInfoUtils;
import com.vivo.mobilead.util.ClickUtils;
import com.vivo.mobilead.util.DensityUtils;

/**
 * The SDK's interstitial ad: {@link #loadAd} asks the ad server for one ad of the position; the ad list it gets
 * back ({@link #onSuccess}) makes the ad ready, and {@link #showAd} lays it over the activity: the ad's picture on
 * a dimmed screen that takes the touches, with a close mark. A tap on the picture opens the ad.
 */
public class UnifiedVivoInterstitialAd extends SingleAdLoader {

    private final UnifiedVivoInterstitialAdListener listener;
    private FrameLayout layer;

    public UnifiedVivoInterstitialAd(Activity activity, AdParams adParams, UnifiedVivoInterstitialAdListener listener) {
        super(activity, adParams, AdManager.AD_TYPE_INTERSTITIAL);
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

    /** Shows the loaded ad over the activity (the one given at creation when null); false before a load. */
    public boolean showAd(Activity from) {
        final AdModel ad = adModel;
        if (ad == null) {
            return false;
        }
        adModel = null;
        final Activity target = from == null ? activity : from;
        destroy();
        layer = new FrameLayout(target);
        layer.setBackgroundColor(Color.argb(160, 0, 0, 0));
        layer.setClickable(true);
        ImageView pictureView = new ImageView(target);
        AdImageInfo image = ad.getAdImageInfo();
        pictureView.setImageBitmap(ImageCache.getInstance().getBitmap(image != null ? image.getUrl()
                : AdInfoUtils.getIconUrl(ad)));
        pictureView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickUtils.handleClick(target, ad, new AdParams2().setView(v));
                listener.onAdClick();
            }
        });
        layer.addView(pictureView, new FrameLayout.LayoutParams(DensityUtils.dp2px(target, 300),
                DensityUtils.dp2px(target, 200), Gravity.CENTER));
        TextView closeView = new TextView(target);
        closeView.setText(R.string.mobilead_close);
        closeView.setTextColor(Color.WHITE);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                destroy();
                listener.onAdClose();
            }
        });
        layer.addView(closeView, new FrameLayout.LayoutParams(-2, -2, Gravity.TOP | Gravity.END));
        target.addContentView(layer, new ViewGroup.LayoutParams(-1, -1));
        AdErrorReporter.reportAdShow(ad, "", ad.getAdId(), "", AdManager.AD_TYPE_INTERSTITIAL, ad.getRequestId(), 0);
        listener.onAdShow();
        return true;
    }

    /** Whether the ad is on the screen. */
    public boolean isShowing() {
        return layer != null && layer.getParent() != null;
    }

    /** Takes the ad off the screen. */
    public void destroy() {
        if (layer != null && layer.getParent() instanceof ViewGroup) {
            ((ViewGroup) layer.getParent()).removeView(layer);
        }
        layer = null;
    }
}
