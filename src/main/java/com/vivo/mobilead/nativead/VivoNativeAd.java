package com.vivo.mobilead.nativead;

import android.app.Activity;

import com.vivo.ad.model.AdError;
import com.vivo.ad.model.AdModel;
import com.vivo.ad.nativead.NativeAdListener;
import com.vivo.ad.nativead.NativeResponse;
import com.vivo.mobilead.manager.AdManager;
import com.vivo.mobilead.net.AdListCallback;
import com.vivo.mobilead.util.threads.SafeRunnable;
import com.vivo.mobilead.util.threads.ThreadUtils2;

import java.util.ArrayList;
import java.util.List;

/**
 * The SDK's native ad load: {@link #loadAd} asks the ad server for the position's ads; the ad list it gets back
 * ({@link #onSuccess}) goes to the listener as native ads, on the main thread; an error or an empty list as no ad.
 */
public class VivoNativeAd implements AdListCallback {

    private final NativeAdParams params;
    private final NativeAdListener listener;

    public VivoNativeAd(Activity activity, NativeAdParams params, NativeAdListener listener) {
        this.params = params;
        this.listener = listener;
    }

    public void loadAd() {
        AdManager.requestAds(params.getPositionId(), AdManager.AD_TYPE_NATIVE, params.getAdCount(), this);
    }

    @Override
    public void onSuccess(List<AdModel> ads) {
        if (ads == null || ads.isEmpty()) {
            onFailure(402116, "no ad");
            return;
        }
        final List<NativeResponse> responses = new ArrayList<>();
        for (AdModel ad : ads) {
            responses.add(new NativeResponse(ad, listener));
        }
        ThreadUtils2.runOnMainThread(new SafeRunnable() {
            @Override
            public void safelyRun() {
                listener.onADLoaded(responses);
            }
        });
    }

    @Override
    public void onFailure(final int code, final String message) {
        ThreadUtils2.runOnMainThread(new SafeRunnable() {
            @Override
            public void safelyRun() {
                listener.onNoAD(new AdError(code, message, "", params.getPositionId()));
            }
        });
    }
}
