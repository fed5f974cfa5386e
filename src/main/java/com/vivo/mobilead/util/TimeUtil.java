package com.vivo.mobilead.util;

/** Time values and the ad type as the ad requests send them. */
public final class TimeUtil {

    private TimeUtil() {
    }

    public static String format(int value) {
        return String.valueOf(value);
    }

    public static long currentTime() {
        return System.currentTimeMillis();
    }
}
