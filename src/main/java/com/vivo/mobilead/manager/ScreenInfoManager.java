/*
 * Measures the default display with getRealMetrics, which counts the system bars, and wraps the
 * pixel width and height in a ScreenInfo.
 */
package com.vivo.mobilead.manager;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.vivo.ad.model.ScreenInfo;

/** The screen's full size, as the ad requests send it. */
public final class ScreenInfoManager {

    private static final ScreenInfoManager INSTANCE = new ScreenInfoManager();

    private ScreenInfoManager() {
    }

    public static ScreenInfoManager getInstance() {
        return INSTANCE;
    }

    public ScreenInfo getScreenInfo(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Callers must handle this null.
        if (manager == null) {
            return null;
        }
        // Width and height follow the display's current rotation.
        manager.getDefaultDisplay().getRealMetrics(metrics);
        return new ScreenInfo(metrics.widthPixels, metrics.heightPixels);
    }
}
