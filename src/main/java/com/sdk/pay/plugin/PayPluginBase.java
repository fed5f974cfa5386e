package com.sdk.pay.plugin;

import android.app.Application;
import android.content.Context;

/**
 * A pay plug-in that starts with the application (named in the pay config). PayManager holds back the pay
 * channel of the plug-in's pay type until the plug-in has called {@link #onInitFinish()}.
 */
public abstract class PayPluginBase {
    private volatile boolean inited;

    public void attachBaseContext(Application application, Context baseContext) {
    }

    public void onCreate(Application application) {
    }

    public abstract int getPayType();

    public boolean isInited() {
        return inited;
    }

    public void onInitFinish() {
        inited = true;
    }
}
