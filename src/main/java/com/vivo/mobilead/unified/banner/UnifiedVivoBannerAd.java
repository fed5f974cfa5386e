package com.vivo.mobilead.unified.banner;

import android.app.Activity;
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
 * The SDK's banner ad: {@link #loadAd} asks the ad server for one ad of the position; the ad list it gets back
 * ({@link #onSuccess}) makes the banner view (the ad's picture and a close mark) that the listener gets as ready.
 * The view tells its show when it first goes on screen; a tap on the picture opens the ad; the close mark takes it away.
 */
public class UnifiedVivoBannerAd extends SingleAdLoader {

    private static final int HEIGHT_DP = 60;

    private final UnifiedVivoBannerAdListener listener;
    private View bannerView;
    private boolean shown;

    public UnifiedVivoBannerAd(Activity activity, AdParams adParams, UnifiedVivoBannerAdListener listener) {
        super(activity, adParams, AdManager.AD_TYPE_BANNER);
        this.listener = listener;
    }

    @Override
    protected void onAdReady() {
        shown = false;
        bannerView = createView(adModel);
        listener.onAdReady(bannerView);
    }

    @Override
    protected void onAdFailed(VivoAdError error) {
        listener.onAdFailed(error);
    }

    private View createView(final AdModel ad) {
        FrameLayout layout = new FrameLayout(activity);
        ImageView pictureView = new ImageView(activity);
        AdImageInfo image = ad.getAdImageInfo();
        pictureView.setImageBitmap(ImageCache.getInstance().getBitmap(image != null ? image.getUrl()
                : AdInfoUtils.getIconUrl(ad)));
        pictureView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickUtils.handleClick(activity, ad, new AdParams2().setView(v));
                listener.onAdClick();
            }
        });
        layout.addView(pictureView, new FrameLayout.LayoutParams(-1, DensityUtils.dp2px(activity, HEIGHT_DP)));
        TextView closeView = new TextView(activity);
        closeView.setText(R.string.mobilead_close);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                destroy();
                listener.onAdClose();
            }
        });
        layout.addView(closeView, new FrameLayout.LayoutParams(-2, -2, Gravity.TOP | Gravity.END));
        layout.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                if (!shown) {
                    shown = true;
                    AdErrorReporter.reportAdShow(ad, "", ad.getAdId(), "", AdManager.AD_TYPE_BANNER, ad.getRequestId(),
                            0);
                    listener.onAdShow();
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
        return layout;
    }

    /** Takes the banner off the screen. */
    public void destroy() {
        if (bannerView != null && bannerView.getParent() instanceof ViewGroup) {
            ((ViewGroup) bannerView.getParent()).removeView(bannerView);
        }
    }
}
