package com.vivo.mobilead.util;

import android.os.Build;
import android.os.SystemClock;

/** Device facts sent with the ad requests and their error reports. */
public final class DeviceUtil2 {

    private DeviceUtil2() {
    }

    /** The device's maker and model. */
    public static String getDeviceInfo() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    /** When the device booted, in milliseconds since the epoch. */
    public static long getBootTime() {
        return System.currentTimeMillis() - SystemClock.elapsedRealtime();
    }
}
