package ad.banner.impl;

import android.util.SparseArray;
import android.view.MotionEvent;

import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.interstitial.UnifiedVivoInterstitialAd;
import com.vivo.mobilead.unified.interstitial.UnifiedVivoInterstitialAdListener;

import ad.manager.AdHost;
import ad.manager.AdInfo2;
import app.stats.report.SdkManager;

/**
 * Interstitial (plaque) ads of the vivo ad SDK, kept by the ad's id: loaded for the ad's position, shown over the
 * ad host's activity when the game shows them, and taken away when it closes them or gives up on them.
 */
public class PlaqueAdManager {
    private final SparseArray<UnifiedVivoInterstitialAd> plaqueAds = new SparseArray<>();

    public void loadAd(final AdInfo2 adInfo) {
        final int id = adInfo.getId();
        removeAd(adInfo);
        final UnifiedVivoInterstitialAd[] self = new UnifiedVivoInterstitialAd[1];
        UnifiedVivoInterstitialAd ad = new UnifiedVivoInterstitialAd(SdkManager.getSharedInstance().getTopActivity(),
                new AdParams.Builder(adInfo.getPositionId()).build(), new UnifiedVivoInterstitialAdListener() {
            @Override
            public void onAdReady() {
                if (plaqueAds.get(id) == self[0]) {
                    adInfo.onAdLoaded();
                }
            }

            @Override
            public void onAdFailed(VivoAdError error) {
                if (plaqueAds.get(id) != self[0]) {
                    return;
                }
                plaqueAds.remove(id);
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
                plaqueAds.remove(id);
                adInfo.onAdClosed();
            }
        });
        self[0] = ad;
        plaqueAds.put(id, ad);
        ad.loadAd();
    }

    public void showCachedAd(AdInfo2 adInfo, AdHost adHost) {
        UnifiedVivoInterstitialAd ad = plaqueAds.get(adInfo.getId());
        if (ad == null || !ad.showAd(adHost.getActivity())) {
            adInfo.reportShowError("", "no interstitial loaded for ad " + adInfo.getId());
        }
    }

    /** The game closes the ad: it leaves the screen and the game hears that it closed. */
    public void discardAd(AdInfo2 adInfo) {
        removeAd(adInfo);
        adInfo.onAdClosed();
    }

    /** Drops the ad, off the screen, without telling the game; a load still on its way is not reported. */
    public void removeAd(AdInfo2 adInfo) {
        int id = adInfo.getId();
        UnifiedVivoInterstitialAd ad = plaqueAds.get(id);
        if (ad != null) {
            ad.destroy();
        }
        plaqueAds.remove(id);
    }

    /** True while an interstitial is on the screen: the touch is the ad's. */
    public boolean handleTouchEvent(MotionEvent event) {
        for (int i = 0; i < plaqueAds.size(); i++) {
            if (plaqueAds.valueAt(i).isShowing()) {
                return true;
            }
        }
        return false;
    }
}
