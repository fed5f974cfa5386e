package com.vivo.unionsdk.client;

import android.app.Activity;

import com.vivo.unionsdk.auth.AccountCookieManager;
import com.vivo.unionsdk.utils.SafetyTask;

/**
 * Login of the degrade client, on a worker thread: restores the last account's cookies, then
 * opens the login page ({@link LoginAction}).
 */
public class LoginWorker extends SafetyTask {
    public final UnionSdkImpl client;
    public final Activity activity;

    public LoginWorker(UnionSdkImpl client, Activity activity) {
        this.client = client;
        this.activity = activity;
    }

    @Override
    public void doTask() {
        AccountCookieManager.getInstance(activity).syncCookies(new LoginAction(this));
    }
}
