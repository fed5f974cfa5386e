package com.rentatec.agh.xxy.wqe;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Size;

/** The device's screen. */
public final class DeviceUtil {

    /** The screen's size in pixels, as the app's resources see it. */
    public static Size getScreenSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new Size(metrics.widthPixels, metrics.heightPixels);
    }
}
