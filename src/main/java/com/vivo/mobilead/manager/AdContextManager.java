package com.vivo.mobilead.manager;

import android.content.Context;

/** The app's context and the app id that the ad SDK was set up with. */
public final class AdContextManager {

    private static final AdContextManager INSTANCE = new AdContextManager();

    private volatile Context context;
    private volatile String appId = "";

    private AdContextManager() {
    }

    public static AdContextManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String appId) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.appId = appId == null ? "" : appId;
    }

    public Context getContext() {
        return context;
    }

    public String getAppId() {
        return appId;
    }
}
