package com.vivo.mobilead.util;

import android.text.TextUtils;

import com.vivo.ad.model.AdModel;
import com.vivo.ad.model.AppInfo;

/** The kinds of ads the screens tell apart. */
public final class AdTypeUtil {

    private AdTypeUtil() {
    }

    /** An ad for an app (it names the app's package). */
    public static boolean isAppAd(AdModel adModel) {
        return adModel != null && adModel.getAppInfo() != null
                && !TextUtils.isEmpty(adModel.getAppInfo().getPackageName());
    }

    /** An ad for an app whose APK the SDK downloads. */
    public static boolean isDownloadAd(AdModel adModel) {
        AppInfo appInfo = adModel == null ? null : adModel.getAppInfo();
        return isAppAd(adModel) && !TextUtils.isEmpty(appInfo.getDownloadUrl());
    }

    /** An ad that asks the user to stay when they leave before the reward. */
    public static boolean isRetainAd(AdModel adModel) {
        return adModel != null && adModel.getSettings() != null && adModel.getSettings().getRetainMode() != 0;
    }

    /** An ad whose dialog offers the feedback options. */
    public static boolean isFeedbackType(AdModel adModel) {
        return adModel != null && adModel.getSettings() != null && adModel.getSettings().isFeedbackEnabled();
    }
}
