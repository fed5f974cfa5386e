/*
 * Gives the ad requests the device's screen size and density, model, build, language, time zone,
 * total memory and storage, and OAID support state, through one shared instance. The first
 * getInstance call builds it with that caller's context, and every later caller gets the same
 * object whatever context it passes. Screen values are read from the display metrics on each call,
 * so they follow rotation and configuration changes.
 */
package com.vivo.mobilead.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.util.DisplayMetrics;

import com.vivo.mobilead.deviceid.DeviceIdHelper;

import java.util.Locale;
import java.util.TimeZone;

/** The device's screen, locale, memory and storage as the ad requests send them. */
public final class DeviceInfo {

    /**
     * Volatile so that a thread that sees it non-null outside the lock also sees the fully built
     * object.
     */
    private static volatile DeviceInfo instance;

    private final Context context;

    private DeviceInfo(Context context) {
        // Holds the application context when there is one, so the shared instance does not keep
        // the passed activity alive.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static DeviceInfo getInstance(Context context) {
        if (instance == null) {
            synchronized (DeviceInfo.class) {
                // Checked again under the lock, because two threads may both pass the first check;
                // only the first one builds the instance.
                if (instance == null) {
                    instance = new DeviceInfo(context);
                }
            }
        }
        return instance;
    }

    private DisplayMetrics metrics() {
        return context.getResources().getDisplayMetrics();
    }

    public int getScreenWidth() {
        return metrics().widthPixels;
    }

    public int getScreenHeight() {
        return metrics().heightPixels;
    }

    public String getModel() {
        return Build.MODEL;
    }

    public float getDensity() {
        return metrics().density;
    }

    public int getDensityDpi() {
        return metrics().densityDpi;
    }

    public String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    /** The China advertising id, which Android devices don't give: empty. */
    public String getCaid() {
        return "";
    }

    public String getTimeZone() {
        return TimeZone.getDefault().getID();
    }

    public long getTotalMemory() {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) {
            // 0 stands for unknown memory when the service can't be had.
            return 0;
        }
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        manager.getMemoryInfo(info);
        return info.totalMem;
    }

    public long getTotalStorage() {
        try {
            StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
            return stat.getTotalBytes();
        } catch (Exception e) {
            // Any failure reading the data partition gives 0 instead of an exception.
            return 0;
        }
    }

    public String getBuildNumber() {
        return Build.DISPLAY;
    }

    /** Whether the device's OAID service is supported (1), not supported (0), or unknown (2 or -1). */
    public int getIdStatus() {
        return DeviceIdHelper.getInstance().getSupportState();
    }
}
