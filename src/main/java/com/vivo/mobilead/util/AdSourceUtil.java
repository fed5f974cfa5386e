package com.vivo.mobilead.util;

import com.vivo.ad.model.AdModel;

/** Where the ad comes from: the ad platform (DSP) that serves it, 0 for the SDK's own server. */
public final class AdSourceUtil {

    private AdSourceUtil() {
    }

    public static int getAdSource(AdModel adModel) {
        return adModel == null || adModel.getSettings() == null ? 0 : adModel.getSettings().getDspType();
    }
}
