// Stand-in for the ad SDK's template engine (a VirtualView copy): its unit and expression helpers.
package com.vivo.advv;

import android.content.res.Resources;

public final class Utils {

    private Utils() {
    }

    /** Density-independent pixels to pixels on this device. */
    public static int dp2px(double dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5);
    }

    /** True for a template expression, "${...}", whose value comes from the bound data. */
    public static boolean isEL(String value) {
        return value != null && value.startsWith("${") && value.endsWith("}");
    }
}
