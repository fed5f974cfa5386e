package com.vivo.mobilead.antifraud.report;

import android.content.Context;

/** The app context of the anti-fraud code, and the server id once it came. */
public final class AppContextHolder {

    public static volatile Context context;
    public static volatile String response;

    private AppContextHolder() {
    }
}
