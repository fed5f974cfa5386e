package com.vivo.mobilead.unified.reward;

import android.app.Activity;

import com.vivo.ad.model.AdModel;
import com.vivo.mobilead.manager.AdManager;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.SingleAdLoader;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.base.callback.MediaListener;

/**
 * The SDK's reward video ad: {@link #loadAd} asks the ad server for one ad of the position; the ad list it gets
 * back ({@link #onSuccess}) makes the ad ready, and {@link #showAd} opens it in the reward video screen. The
 * listener hears the load, the show, the clicks, the reward and the close, on the main thread.
 */
public class UnifiedVivoRewardVideoAd extends SingleAdLoader {

    private final UnifiedVivoRewardVideoAdListener listener;
    private MediaListener mediaListener;

    public UnifiedVivoRewardVideoAd(Activity activity, AdParams adParams, UnifiedVivoRewardVideoAdListener listener) {
        super(activity, adParams, AdManager.AD_TYPE_REWARD);
        this.listener = listener;
    }

    public void setMediaListener(MediaListener mediaListener) {
        this.mediaListener = mediaListener;
    }

    @Override
    protected void onAdReady() {
        listener.onAdReady();
    }

    @Override
    protected void onAdFailed(VivoAdError error) {
        listener.onAdFailed(error);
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
