package com.vivo.mobilead.util;

import android.view.View;

/** View ids, and where a view is on the screen. */
public final class IdUtils {

    private IdUtils() {
    }

    public static int generateId() {
        return View.generateViewId();
    }

    /** The view's left, top, right and bottom edges on the screen. */
    public static int[] getViewBounds(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return new int[]{location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight()};
    }

    public static int[] getLocation(View view) {
        return getViewBounds(view);
    }
}
