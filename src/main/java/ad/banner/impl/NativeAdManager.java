package ad.banner.impl;

import android.view.MotionEvent;

import ad.manager.AdHost;
import ad.manager.AdInfo2;
import app.ad.nativead.NativeAd;

/**
 * Native ads that the SDK layer draws in its own ad screens (message ads and the native splash): loaded as
 * self-rendered native ads, the way {@link NativeAdManager2} loads them, and shown by the native ad screens'
 * dispatcher, which picks the screen for the ad's types.
 */
public class NativeAdManager extends NativeAdManager2 {

    public void loadMsg(AdInfo2 adInfo) {
        loadAD(adInfo);
    }

    public void openSplash(AdInfo2 adInfo, AdHost adHost) {
        NativeAd nativeAd = mNativeBeans.get(adInfo.getId());
        if (nativeAd == null) {
            adInfo.reportShowError("", "no native ad loaded for ad " + adInfo.getId());
            return;
        }
        app.ad.nativead2.NativeAdManager screens = app.ad.nativead2.NativeAdManager.getInstance();
        screens.putNativeData(adInfo.getId(), nativeAd);
        screens.dispatchNativeAd(adInfo, adHost);
    }

    /** The ad screens take their own touches: none is kept for the others. */
    public boolean dispatchTouchEvent(MotionEvent event) {
        return false;
    }
}
