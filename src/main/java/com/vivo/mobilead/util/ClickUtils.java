package com.vivo.mobilead.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.vivo.ad.model.ActionInfo;
import com.vivo.ad.model.AdModel;
import com.vivo.ad.model.AppInfo;
import com.vivo.mobilead.download.DownloadTask;
import com.vivo.mobilead.model.AdParams2;

/**
 * What a click on an ad opens, in this order: its deep link when an installed app takes it; its installed app
 * (unless the ad's action asks for its page); its page; the download of its APK. The result says which:
 * 4 the deep link, 2 the app, 3 the page, 1 the download, 0 nothing.
 */
public final class ClickUtils {

    public static final int OPENED_NOTHING = 0;
    public static final int OPENED_DOWNLOAD = 1;
    public static final int OPENED_APP = 2;
    public static final int OPENED_PAGE = 3;
    public static final int OPENED_DEEP_LINK = 4;

    private ClickUtils() {
    }

    public static boolean isClickable(AdModel adModel) {
        return adModel != null && (!TextUtils.isEmpty(adModel.getLandingUrl()) || adModel.getAppInfo() != null);
    }

    public static int handleClick(Context context, AdModel adModel, AdParams2 params) {
        return handleClick(context, adModel, params, null);
    }

    /** As {@link #open}, with the click's values reported. */
    public static int handleClick(Context context, AdModel adModel, AdParams2 params, ClickUtil.Listener listener) {
        int result = open(context, adModel, false, listener);
        AdErrorReporter.record(adModel, "click_open", "result=" + result + "&" + params.toReport());
        return result;
    }

    /**
     * Opens the ad. With a listener, the listener may take the click first ({@code interceptClick}); and when
     * neither the deep link nor the app opens, the listener opens the ad's page itself ({@code onClicked}).
     * With preferDownload an app not yet installed downloads rather than showing its page.
     */
    public static int open(Context context, AdModel adModel, boolean preferDownload, ClickUtil.Listener listener) {
        if (context == null || adModel == null) {
            return OPENED_NOTHING;
        }
        if (listener != null && listener.interceptClick(adModel)) {
            return OPENED_NOTHING;
        }
        AppInfo appInfo = adModel.getAppInfo();
        if (appInfo != null && adModel.isDeepLink() && DownloadUtils.isInstalled(context, appInfo.getDeepLink())
                && startView(context, appInfo.getDeepLink())) {
            return OPENED_DEEP_LINK;
        }
        if (appInfo != null && DownloadUtils.isAppInstalled(context, appInfo.getPackageName())) {
            ActionInfo actionInfo = adModel.getActionInfo();
            Intent launch = context.getPackageManager().getLaunchIntentForPackage(appInfo.getPackageName());
            if ((actionInfo == null || actionInfo.getType() != 1) && launch != null && start(context, launch)) {
                return OPENED_APP;
            }
        }
        if (listener != null) {
            listener.onClicked(adModel);
            return OPENED_PAGE;
        }
        boolean canDownload = appInfo != null && !TextUtils.isEmpty(appInfo.getDownloadUrl());
        if (!(preferDownload && canDownload) && startView(context, adModel.getLandingUrl())) {
            return OPENED_PAGE;
        }
        if (canDownload) {
            new DownloadTask(adModel).startDownloadAsync();
            return OPENED_DOWNLOAD;
        }
        return OPENED_NOTHING;
    }

    /** Opens the link in the app that takes it; false when there is no link or no such app. */
    public static boolean startView(Context context, String link) {
        return !TextUtils.isEmpty(link) && start(context, new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
    }

    private static boolean start(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }
}
