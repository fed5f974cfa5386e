package com.vivo.mobilead.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.vivo.ad.model.AdModel;
import com.vivo.mobilead.download.DownloadHelper;
import com.vivo.mobilead.model.BackUrlInfo;

import java.io.File;

/** Whether an APK download has left its file in place, whether an app is installed, and opening an ad on a click. */
public final class DownloadUtils {

    private DownloadUtils() {
    }

    public static boolean isFileReady(Context context, String downloadUrl) {
        if (context == null || downloadUrl == null) {
            return false;
        }
        File file = new File(DownloadHelper.getApkPath(context, downloadUrl));
        return file.isFile() && file.length() > 0;
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** True when the package is installed or an installed app opens the link. */
    public static boolean isInstalled(Context context, String packageOrLink) {
        if (isAppInstalled(context, packageOrLink)) {
            return true;
        }
        if (context == null || TextUtils.isEmpty(packageOrLink)) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(packageOrLink));
        return intent.resolveActivity(context.getPackageManager()) != null;
    }

    /** The bit of the switches: 1 when it is set. */
    public static int getFlag(int flags, int bit) {
        return (flags >> bit) & 1;
    }

    /**
     * Opens the ad on a click: its deep link, its installed app, its page or its APK's download (see
     * {@link ClickUtils}), and reports the click with where it came from.
     */
    public static void openAdPage(Context context, AdModel adModel, boolean fromDialog, boolean fromEndCard,
                                  BackUrlInfo backUrlInfo, String sourceAppend, int x, int type, int adIndex,
                                  boolean openDirect, String creativeId, int positionMs, boolean closing,
                                  int clickType) {
        int result = ClickUtils.open(context, adModel, openDirect, null);
        AdErrorReporter.record(adModel, "open_page", "result=" + result + "&source=" + sourceAppend + "&type=" + type
                + "&index=" + adIndex + "&direct=" + openDirect + "&creative=" + creativeId + "&position="
                + positionMs + "&closing=" + closing + "&click=" + clickType + "&dialog=" + fromDialog
                + "&endCard=" + fromEndCard + "&x=" + x + "&back=" + (backUrlInfo == null ? "" : backUrlInfo.getUrl()));
    }

    /** Opens the ad's page in the browser and reports it. */
    public static void openLandingPage(Context context, AdModel adModel, boolean fromDialog, boolean fromEndCard,
                                       BackUrlInfo backUrlInfo, String sourceAppend, int x, int type, int adIndex,
                                       boolean openDirect, String creativeId, int positionMs, boolean closing) {
        boolean opened = ClickUtils.startView(context, adModel.getLandingUrl());
        AdErrorReporter.record(adModel, "open_landing", "opened=" + opened + "&source=" + sourceAppend
                + "&type=" + type + "&index=" + adIndex + "&creative=" + creativeId + "&position=" + positionMs
                + "&closing=" + closing + "&dialog=" + fromDialog + "&endCard=" + fromEndCard + "&x=" + x
                + "&direct=" + openDirect + "&back=" + (backUrlInfo == null ? "" : backUrlInfo.getUrl()));
    }
}
