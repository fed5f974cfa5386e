package com.vivo.mobilead.unified.reward;

import android.app.Activity;

import com.vivo.ad.model.AdModel;
import com.vivo.mobilead.manager.AdManager;
import com.vivo.mobilead.net.AdListCallback;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.base.callback.MediaListener;
import com.vivo.mobilead.util.threads.SafeRunnable;
import com.vivo.mobilead.util.threads.ThreadUtils2;

import java.util.List;

/**
 * The SDK's reward video ad: {@link #loadAd} asks the ad server for one ad of the position; the ad list it gets
 * back ({@link #onSuccess}) makes the ad ready, and {@link #showAd} opens it in the reward video screen. The
 * listener hears the load, the show, the clicks, the reward and the close, on the main thread.
 */
public class UnifiedVivoRewardVideoAd implements AdListCallback {

    private final Activity activity;
    private final AdParams adParams;
    private final UnifiedVivoRewardVideoAdListener listener;
    private MediaListener mediaListener;
    private volatile AdModel adModel;

    public UnifiedVivoRewardVideoAd(Activity activity, AdParams adParams, UnifiedVivoRewardVideoAdListener listener) {
        this.activity = activity;
        this.adParams = adParams;
        this.listener = listener;
    }

    public void setMediaListener(MediaListener mediaListener) {
        this.mediaListener = mediaListener;
    }

    public void loadAd() {
        AdManager.requestAds(adParams.getPositionId(), AdManager.AD_TYPE_REWARD, 1, this);
    }

    @Override
    public void onSuccess(List<AdModel> ads) {
        if (ads == null || ads.isEmpty()) {
            onFailure(402116, "no ad");
            return;
        }
        adModel = ads.get(0);
        ThreadUtils2.runOnMainThread(new SafeRunnable() {
            @Override
            public void safelyRun() {
                listener.onAdReady();
            }
        });
    }

    @Override
    public void onFailure(final int code, final String message) {
        ThreadUtils2.runOnMainThread(new SafeRunnable() {
            @Override
            public void safelyRun() {
                listener.onAdFailed(new VivoAdError(code, message));
            }
        });
    }

    /** Opens the loaded ad's screen from the activity (the one given at creation when null); false before a load. */
    public boolean showAd(Activity from) {
        AdModel ad = adModel;
        if (ad == null) {
            return false;
        }
        adModel = null;
        RewardVideoActivity.start(from == null ? activity : from, ad, listener, mediaListener);
        return true;
    }
}
