/*
 * Builds GradientDrawable backgrounds whose corner radius is turned from dp into pixels by
 * DensityUtils and whose colors are parsed from strings by ColorUtils. Each call returns a new
 * drawable, so a caller can change one without touching another.
 */
package com.vivo.ad.appcard.drawable;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;

import com.vivo.mobilead.util.ColorUtils;
import com.vivo.mobilead.util.DensityUtils;

/** The backgrounds of the ad card's parts: rounded rectangles, plain or in a gradient; radii in dp. */
public final class ShapeUtils {

    private ShapeUtils() {
    }

    public static GradientDrawable createRoundRectDrawable(Context context, float radiusDp, String color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(DensityUtils.dp2px(context, radiusDp));
        drawable.setColor(ColorUtils.parseColor(color));
        return drawable;
    }

    public static GradientDrawable createRoundDrawable(Context context, int radiusDp, String color) {
        // The int radius widens to float, so this gives exactly what createRoundRectDrawable gives
        // for the same radius.
        return createRoundRectDrawable(context, radiusDp, color);
    }

    public static GradientDrawable createGradientDrawable(Context context, int radiusDp, String startColor,
                                                          String endColor) {
        // The start color is drawn at the left edge and fades into the end color at the right.
        GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
                new int[]{ColorUtils.parseColor(startColor), ColorUtils.parseColor(endColor)});
        drawable.setCornerRadius(DensityUtils.dp2px(context, radiusDp));
        return drawable;
    }
}
