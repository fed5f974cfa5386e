package com.vivo.ic;

import android.os.Build;

/** Facts about the phone: whether vivo made it, and its product name. */
public final class SystemUtils {

    private SystemUtils() {
    }

    public static boolean isVivoPhone() {
        return "vivo".equalsIgnoreCase(Build.MANUFACTURER) || "vivo".equalsIgnoreCase(Build.BRAND);
    }

    public static String getProductName() {
        return Build.PRODUCT;
    }
}
