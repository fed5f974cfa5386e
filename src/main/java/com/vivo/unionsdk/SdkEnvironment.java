package com.vivo.unionsdk;

import android.content.Context;

/**
 * The application context the union SDK was started with.
 */
public final class SdkEnvironment {
    private static Context context;

    private SdkEnvironment() {
    }

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
