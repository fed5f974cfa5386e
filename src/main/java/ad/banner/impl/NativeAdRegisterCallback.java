/*
 * Forwards the host's request to register an ad view to the manager that loaded the ad, pairing it
 * with that load's ad info and the NativeAd it built.
 */
package ad.banner.impl;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.List;

import app.ad.nativead.AdActionConstants.AdViewRegisterCallback;
import app.ad.nativead.NativeAd;
import app.ad.nativead.NativeAdView;

public class NativeAdRegisterCallback implements AdViewRegisterCallback {

    public final NativeAdLoadListener loadListener;
    public final NativeAd nativeAd;

    public NativeAdRegisterCallback(NativeAdLoadListener loadListener,NativeAd nativeAd){
        this.loadListener = loadListener;
        this.nativeAd = nativeAd;
    }

    @Override
    public void registerAd(NativeAdView nativeContainerView, List<View> clickViews, FrameLayout.LayoutParams layoutParams) {
        // Cast to ViewGroup because registerView moves views into and around an SDK container.
        loadListener.manager.registerView((ViewGroup) nativeContainerView.getView(), clickViews, loadListener.adInfo, layoutParams, nativeAd);
    }
}
