package com.vivo.ad.nativead;

import com.vivo.ad.model.AdError;

import java.util.List;

/** Hears a native ad load: its ads or no ad (the error), and each ad's show and click. */
public interface NativeAdListener {

    void onADLoaded(List<NativeResponse> responses);

    void onNoAD(AdError error);

    void onClick(NativeResponse response);

    void onAdShow(NativeResponse response);
}
