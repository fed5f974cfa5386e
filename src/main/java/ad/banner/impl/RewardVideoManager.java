package ad.banner.impl;

import android.util.SparseArray;

import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.reward.UnifiedVivoRewardVideoAd;
import com.vivo.mobilead.unified.reward.UnifiedVivoRewardVideoAdListener;

import ad.manager.AdHost;
import ad.manager.AdInfo2;
import app.stats.report.SdkManager;

/**
 * Reward video ads of the vivo ad SDK, kept by the ad's id: loaded for the ad's position and played in the SDK's
 * reward video screen when the game shows them. The game hears the reward as the ad's finish, then its close.
 */
public class RewardVideoManager {
    private final SparseArray<UnifiedVivoRewardVideoAd> rewardAds = new SparseArray<>();
    private final SparseArray<AdInfo2> loadingAds = new SparseArray<>();

    public void loadRewardAd(final AdInfo2 adInfo) {
        final int id = adInfo.getId();
        removeAd(adInfo);
        final UnifiedVivoRewardVideoAd[] self = new UnifiedVivoRewardVideoAd[1];
        UnifiedVivoRewardVideoAd ad = new UnifiedVivoRewardVideoAd(SdkManager.getSharedInstance().getTopActivity(),
                new AdParams.Builder(adInfo.getPositionId()).build(), new UnifiedVivoRewardVideoAdListener() {
            @Override
            public void onAdReady() {
                if (rewardAds.get(id) != self[0]) {
                    return;
                }
                loadingAds.remove(id);
                adInfo.onAdLoaded();
            }

            @Override
            public void onAdFailed(VivoAdError error) {
                if (rewardAds.get(id) != self[0]) {
                    return;
                }
                loadingAds.remove(id);
                rewardAds.remove(id);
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
            public void onRewardVerify() {
                adInfo.onAdFinished();
            }

            @Override
            public void onAdClose() {
                adInfo.onAdClosed();
            }
        });
        self[0] = ad;
        rewardAds.put(id, ad);
        loadingAds.put(id, adInfo);
        ad.loadAd();
    }

    /** Plays the loaded ad from the ad host's activity; it is used up. */
    public void showRewardAd(AdInfo2 adInfo, AdHost adHost) {
        UnifiedVivoRewardVideoAd ad = rewardAds.get(adInfo.getId());
        rewardAds.remove(adInfo.getId());
        if (ad == null || !ad.showAd(adHost.getActivity())) {
            adInfo.reportShowError("", "no reward video loaded for ad " + adInfo.getId());
        }
    }

    /** The game closes the ad: it is dropped and the game hears that it closed. */
    public void finishAd(AdInfo2 adInfo) {
        removeAd(adInfo);
        adInfo.onAdClosed();
    }

    /** Drops the ad without telling the game; a load still on its way is not reported. */
    public void removeAd(AdInfo2 adInfo) {
        rewardAds.remove(adInfo.getId());
        loadingAds.remove(adInfo.getId());
    }

    /** Whether a reward video is still loading (the back key waits for it). */
    public boolean isLoading() {
        return loadingAds.size() > 0;
    }

    /** Nothing to pause: the video plays in its own screen, which pauses with itself. */
    public void onPause() {
    }

    /** Nothing to resume, as nothing pauses. */
    public void onResume() {
    }

    /** Nothing to release: each loaded ad is used up when shown, and its screen closes with itself. */
    public void onDestroy() {
    }
}
