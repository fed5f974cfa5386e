package com.vivo.mobilead.unified.banner;

import android.view.View;

import com.vivo.mobilead.unified.base.VivoAdError;

/** Hears a banner ad: its view ready or the load failed, shown, clicked, and closed by its close mark. */
public interface UnifiedVivoBannerAdListener {

    void onAdReady(View view);

    void onAdFailed(VivoAdError error);

    void onAdShow();

    void onAdClick();

    void onAdClose();
}
