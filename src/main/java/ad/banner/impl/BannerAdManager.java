package ad.banner.impl;

import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;

import com.vivo.mobilead.unified.banner.UnifiedVivoBannerAd;
import com.vivo.mobilead.unified.banner.UnifiedVivoBannerAdListener;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;

import ad.manager.AdHost;
import ad.manager.AdInfo2;
import app.dispatch.toast.AdViewUtils;
import app.stats.report.SdkManager;

/**
 * Banner ads of the vivo ad SDK, kept by the ad's id: loaded for the ad's position, put on the ad host when the
 * game shows them, and taken away when it closes them or gives up on them.
 */
public class BannerAdManager {
    private final SparseArray<UnifiedVivoBannerAd> bannerAds = new SparseArray<>();
    private final SparseArray<View> bannerViews = new SparseArray<>();

    public void loadBanner(final AdInfo2 adInfo) {
        final int id = adInfo.getId();
        clearTimeOutAd(adInfo);
        final UnifiedVivoBannerAd[] self = new UnifiedVivoBannerAd[1];
        UnifiedVivoBannerAd ad = new UnifiedVivoBannerAd(SdkManager.getSharedInstance().getTopActivity(),
                new AdParams.Builder(adInfo.getPositionId()).build(), new UnifiedVivoBannerAdListener() {
            @Override
            public void onAdReady(View view) {
                if (bannerAds.get(id) != self[0]) {
                    return;
                }
                bannerViews.put(id, view);
                adInfo.onAdLoaded();
            }

            @Override
            public void onAdFailed(VivoAdError error) {
                if (bannerAds.get(id) != self[0]) {
                    return;
                }
                bannerAds.remove(id);
                adInfo.reportLoadError(error.getCode() + "", error.getMsg());
            }

            @Override
            public void onAdShow() {
                adInfo.onAdShown();
            }

            @Override
            public void onAdClick() {
                adInfo.onAdClicked();
            }

            @Override
            public void onAdClose() {
                closeBanner(adInfo);
            }
        });
        self[0] = ad;
        bannerAds.put(id, ad);
        ad.loadAd();
    }

    public void openBanner(AdInfo2 adInfo, AdHost adHost) {
        View view = bannerViews.get(adInfo.getId());
        if (view == null) {
            adInfo.reportShowError("", "no banner loaded for ad " + adInfo.getId());
            return;
        }
        AdViewUtils.removeFromParent(view);
        adHost.addADView(view, adInfo.getPositionName());
    }

    public void closeBanner(AdInfo2 adInfo) {
        clearTimeOutAd(adInfo);
        adInfo.onAdClosed();
    }

    /** Drops the ad's banner, off the screen, without telling the game; a load still on its way is not reported. */
    public void clearTimeOutAd(AdInfo2 adInfo) {
        int id = adInfo.getId();
        UnifiedVivoBannerAd ad = bannerAds.get(id);
        if (ad != null) {
            ad.destroy();
        }
        bannerAds.remove(id);
        bannerViews.remove(id);
    }

    /** True when the touch falls on a banner on the screen: it is the banner's. */
    public boolean dispatchTouchEvent(MotionEvent event) {
        for (int i = 0; i < bannerViews.size(); i++) {
            if (isTouchOn(bannerViews.valueAt(i), event)) {
                return true;
            }
        }
        return false;
    }

    static boolean isTouchOn(View view, MotionEvent event) {
        if (view == null || !view.isShown()) {
            return false;
        }
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        float x = event.getRawX() - location[0];
        float y = event.getRawY() - location[1];
        return x >= 0 && y >= 0 && x < view.getWidth() && y < view.getHeight();
    }
}
