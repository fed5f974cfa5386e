package com.vivo.mobilead.util;

import android.content.Context;

import com.vivo.mobilead.manager.AdContextManager;

/** The client (this app) as the download reports name it: its package and version name. */
public final class DeviceUtils {

    private DeviceUtils() {
    }

    public static String getClientInfo() {
        Context context = AdContextManager.getInstance().getContext();
        if (context == null) {
            return "";
        }
        try {
            String version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return context.getPackageName() + "/" + (version == null ? "" : version);
        } catch (Exception e) {
            return context.getPackageName();
        }
    }
}
