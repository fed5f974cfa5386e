package com.vivo.mobilead.util;

import com.vivo.ad.model.AdModel;

/** The ad's switches for starting the APK's download at once: bit 4 from its button, bit 5 from its card. */
public final class AdFlagUtil {

    private AdFlagUtil() {
    }

    public static boolean isButtonAutoDownload(AdModel adModel) {
        return flag(adModel, 4);
    }

    public static boolean isCardAutoDownload(AdModel adModel) {
        return flag(adModel, 5);
    }

    private static boolean flag(AdModel adModel, int bit) {
        return adModel != null && adModel.getSettings() != null
                && DownloadUtils.getFlag(adModel.getSettings().getSwitchFlags(), bit) == 1;
    }
}
