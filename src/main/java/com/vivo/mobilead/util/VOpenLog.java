package com.vivo.mobilead.util;

import app.log.LogHelper;

/** The ad SDK's log for the app's developer: warnings go to {@link LogHelper}. */
public final class VOpenLog {

    private VOpenLog() {
    }

    public static void w(String tag, String msg) {
        LogHelper.w(tag, msg);
    }

    public static void d(String tag, String msg) {
        LogHelper.d(tag, msg);
    }
}
