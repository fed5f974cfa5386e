package com.vivo.mobilead.util;

import com.vivo.mobilead.cache3.PrefsCache;

/** The ad info the SDK keeps per ad type (in its prefs cache), sent with the next request of that type. */
public final class AdInfoHelper {

    private static final AdInfoHelper INSTANCE = new AdInfoHelper();

    private AdInfoHelper() {
    }

    public static AdInfoHelper getInstance() {
        return INSTANCE;
    }

    public String getInfo(int adType) {
        return PrefsCache.getInstance().get(String.valueOf(adType));
    }
}
