package com.vivo.mobilead.util;

import android.content.Context;
import android.text.TextUtils;

import com.jh.zpfkjl.vivo.R;
import com.vivo.ad.model.AdMaterial;
import com.vivo.ad.model.AdModel;
import com.vivo.ad.model.AdSettings;
import com.vivo.ad.model.AppInfo;

/**
 * What an ad's views show: its icon, title and button. The button's kind: 1 download (app not installed),
 * 2 open (app installed), 3 view the page (no app), 4 open the deep link.
 */
public final class AdInfoUtils {

    private AdInfoUtils() {
    }

    public static int getButtonTextType(Context context, AdModel adModel) {
        if (adModel.isDeepLink()) {
            return 4;
        }
        if (!AdTypeUtil.isAppAd(adModel)) {
            return 3;
        }
        return DownloadUtils.isAppInstalled(context, adModel.getAppInfo().getPackageName()) ? 2 : 1;
    }

    /** The ad gives its own button text. */
    public static boolean isButtonTextEnabled(AdSettings adSettings) {
        return adSettings != null && !TextUtils.isEmpty(adSettings.getButtonText());
    }

    public static String getButtonText(Context context, AdModel adModel) {
        if (isButtonTextEnabled(adModel.getSettings())) {
            return adModel.getSettings().getButtonText();
        }
        switch (getButtonTextType(context, adModel)) {
            case 1:
                return context.getString(R.string.mobilead_screen_download);
            case 3:
                return context.getString(R.string.mobilead_screen_view);
            default:
                return context.getString(R.string.mobilead_open_app);
        }
    }

    public static String getButtonColor(AdModel adModel) {
        return adModel == null || adModel.getSettings() == null ? "" : adModel.getSettings().getButtonColor();
    }

    /** The app's logo, else the ad's icon. */
    public static String getIconUrl(AdModel adModel) {
        AppInfo appInfo = adModel == null ? null : adModel.getAppInfo();
        if (appInfo != null && !TextUtils.isEmpty(appInfo.getLogoUrl())) {
            return appInfo.getLogoUrl();
        }
        return adModel == null ? "" : adModel.getIconUrl();
    }

    /** The app's name, else the material's title. */
    public static String getTitle(AdModel adModel) {
        if (AdTypeUtil.isAppAd(adModel) && !TextUtils.isEmpty(adModel.getAppInfo().getAppName())) {
            return adModel.getAppInfo().getAppName();
        }
        AdMaterial material = adModel == null ? null : adModel.getMaterial();
        return material == null ? "" : material.getTitle();
    }

    /** After the video the ad shows its interactive end card (interaction type 2). */
    public static boolean hasInteractiveEndCard(AdModel adModel) {
        return adModel != null && adModel.getInteractType() == 2;
    }
}
