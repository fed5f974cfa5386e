package com.rentatec.agh.xxy.wqe;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import app.util3.IntPair;

/** Screen facts of the device. */
public final class DeviceUtil {

    /** The screen's width and height in pixels. */
    public static IntPair getScreenSize(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        return new IntPair(metrics.widthPixels, metrics.heightPixels);
    }
}
