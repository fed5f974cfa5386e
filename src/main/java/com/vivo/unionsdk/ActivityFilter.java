package com.vivo.unionsdk;

import android.text.TextUtils;

import com.vivo.unionsdk.ui.PageActivity;

/**
 * Tells the game's own activities from the pages the union SDK shows over them.
 */
public final class ActivityFilter {

    private ActivityFilter() {
    }

    public static boolean matches(String className) {
        return !TextUtils.isEmpty(className) && !className.equals(PageActivity.class.getCanonicalName());
    }
}
