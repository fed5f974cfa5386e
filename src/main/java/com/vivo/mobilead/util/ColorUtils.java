package com.vivo.mobilead.util;

import android.graphics.Color;

/** Colours given as text ("#RRGGBB", "#AARRGGBB" or a colour's name). */
public final class ColorUtils {

    private ColorUtils() {
    }

    /** The colour, or transparent for a text that is no colour. */
    public static int parseColor(String color) {
        try {
            return Color.parseColor(color);
        } catch (RuntimeException e) {
            return Color.TRANSPARENT;
        }
    }
}
