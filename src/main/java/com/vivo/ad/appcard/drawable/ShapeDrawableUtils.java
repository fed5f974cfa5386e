package com.vivo.ad.appcard.drawable;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;

/** The app tile's rounded button background (see {@link ShapeUtils}). */
public final class ShapeDrawableUtils {

    private ShapeDrawableUtils() {
    }

    public static GradientDrawable createRoundRect(Context context, float radiusDp, String color) {
        return ShapeUtils.createRoundRectDrawable(context, radiusDp, color);
    }
}
