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

    /** True when the text holds a character wider than Latin-1, such as a CJK character. */
    public static boolean hasWideChars(String text) {
        for (int i = 0; text != null && i < text.length(); i++) {
            if (text.charAt(i) > 0xFF) {
                return true;
            }
        }
        return false;
    }
}
