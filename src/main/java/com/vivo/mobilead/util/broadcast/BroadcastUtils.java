package com.vivo.mobilead.util.broadcast;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.vivo.ad.model.AdModel;
import com.vivo.ad.model.AppInfo;

/**
 * An ad screen's hearing of its app's download and install states (1 download started, 2 downloaded, 3 installed),
 * through {@link BroadcastRegistry}, keyed by the app's package.
 */
public final class BroadcastUtils {

    /** The state of an app that was installed. */
    public static final int INSTALLED = 3;

    private BroadcastUtils() {
    }

    private static String packageOf(AdModel adModel) {
        AppInfo appInfo = adModel == null ? null : adModel.getAppInfo();
        return appInfo == null ? "" : appInfo.getPackageName();
    }

    public static void register(AdModel adModel, BroadcastListener listener) {
        String pkg = packageOf(adModel);
        if (!BroadcastRegistry.getInstance().hasListener(pkg, listener)) {
            BroadcastRegistry.getInstance().addListener(pkg, listener);
        }
        BroadcastRegistry.getInstance().activate(pkg);
    }

    public static void unregister(AdModel adModel) {
        BroadcastRegistry.getInstance().removeListeners(packageOf(adModel));
    }

    /** When the ad's app was installed while its screen shows, the screen opens the app. */
    public static void dispatch(BroadcastEvent event, AdModel adModel, Activity activity) {
        String pkg = packageOf(adModel);
        if (event.getType() != INSTALLED || TextUtils.isEmpty(pkg) || !pkg.equals(event.getKey())
                || activity.isFinishing()) {
            return;
        }
        Intent launch = activity.getPackageManager().getLaunchIntentForPackage(pkg);
        if (launch != null) {
            activity.startActivity(launch);
        }
    }
}
