package com.vivo.mobilead.unified.base;

import android.app.Activity;

import com.vivo.ad.model.AdModel;
import com.vivo.mobilead.manager.AdManager;
import com.vivo.mobilead.net.AdListCallback;
import com.vivo.mobilead.util.threads.SafeRunnable;
import com.vivo.mobilead.util.threads.ThreadUtils2;

import java.util.List;

/**
 * A loader of one ad of a position: {@link #loadAd} asks the ad server for it; the first ad of the list it gets
 * back becomes {@link #adModel}, and the loader hears the ready or the failure on the main thread.
 */
public abstract class SingleAdLoader implements AdListCallback {

    protected final Activity activity;
    protected final AdParams adParams;
    private final int adType;
    protected volatile AdModel adModel;

    protected SingleAdLoader(Activity activity, AdParams adParams, int adType) {
        this.activity = activity;
        this.adParams = adParams;
        this.adType = adType;
    }

    public void loadAd() {
        AdManager.requestAds(adParams.getPositionId(), adType, 1, this);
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
                onAdReady();
            }
        });
    }

    @Override
    public void onFailure(final int code, final String message) {
        ThreadUtils2.runOnMainThread(new SafeRunnable() {
            @Override
            public void safelyRun() {
                onAdFailed(new VivoAdError(code, message));
            }
        });
    }

    /** On the main thread, once {@link #adModel} holds the loaded ad. */
    protected abstract void onAdReady();

    /** On the main thread, when the load failed. */
    protected abstract void onAdFailed(VivoAdError error);
}
