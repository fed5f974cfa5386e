/*
 * Converts between dp, sp and pixels using the context's display metrics, and reports the screen
 * orientation. The dip2px and getScreenOrientation variants simply forward to dp2px and
 * getOrientation.
 */
package com.vivo.mobilead.util;

import android.content.Context;
import android.content.res.Configuration;
import android.util.TypedValue;

/** Converts density-independent pixels to pixels. */
public final class DensityUtils {

    private DensityUtils() {
    }

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before truncating rounds positive results: 10dp at density 2.75 is 27.5, so
        // it gives 28px. A negative result is truncated toward zero, whereas dp2pxRound rounds it,
        // so -2.8 gives -2 here and -3 there.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dip2px(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int dp2pxRound(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static int px2dp(Context context, float px) {
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** A text size in scaled pixels, in pixels. */
    public static int sizeToPx(Context context, float sp) {
        // The sp unit also applies the user's font scale, so this can exceed dp2px for the same
        // number.
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
                context.getResources().getDisplayMetrics()) + 0.5f);
    }

    /** The screen's orientation as {@link Configuration} gives it (1 portrait, 2 landscape). */
    public static int getOrientation(Context context) {
        return context.getResources().getConfiguration().orientation;
    }

    public static int getScreenOrientation(Context context) {
        return getOrientation(context);
    }

    /** 1 in landscape, 0 otherwise. */
    public static int getOrientationType(Context context) {
        return getOrientation(context) == Configuration.ORIENTATION_LANDSCAPE ? 1 : 0;
    }
}
