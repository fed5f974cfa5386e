/*
 * Runs three authentication steps one after another (parameter check, verification request, client
 * check) and tells AuthManager of success once the last has passed. Each step is handed this
 * launcher as its context, which carries the activity, callback, token, app id, key and signature.
 * The chain moves on only when notifySuccess is called, and the index of the next step is the only
 * state that changes.
 */
package com.vivo.sdkplugin;

import android.app.Activity;

import com.vivo.sdkplugin.step.ClientJumpStep;
import com.vivo.sdkplugin.step.ParamValidateStep;
import com.vivo.sdkplugin.step.RequestVerifyStep;
import com.vivo.sdkplugin.step.Step;
import com.vivo.unionsdk.auth.AuthManager;
import com.vivo.unionsdk.open.AuthenticCallback;

/**
 * Runs the CP authentication: the parameters are checked, the service app verifies them, and the
 * service app's client is checked; when every step passes the authentication succeeds.
 */
public class PluginLauncher implements Step.Context2 {
    private final AuthenticCallback callback;
    private final Activity activity;
    private final String token;
    private final String appId;
    private final String appKey;
    private final String signature;
    private final Step[] steps = {new ParamValidateStep(), new RequestVerifyStep(), new ClientJumpStep()};
    /**
     * Index of the step to run next, from 0 to 3, where 3 means all three have run.
     */
    private int next;

    private PluginLauncher(AuthenticCallback callback, Activity activity, String token, String appId, String appKey, String signature) {
        this.callback = callback;
        this.activity = activity;
        this.token = token;
        this.appId = appId;
        this.appKey = appKey;
        this.signature = signature;
    }

    public static PluginLauncher create(AuthenticCallback callback, Activity activity, String token, String appId,
                                        String appKey, String signature) {
        return new PluginLauncher(callback, activity, token, appId, appKey, signature);
    }

    public void launch() {
        // Resetting the index lets a launcher run again from the first step.
        next = 0;
        notifySuccess();
    }

    @Override
    public void notifySuccess() {
        if (next < steps.length) {
            // The index moves before the step runs, so a step that calls notifySuccess at once
            // starts the next one. With next at 0, step 0 runs and next becomes 1, and once next
            // is 3 the else branch reports success.
            steps[next++].run(this);
        } else {
            AuthManager.getInstance().notifySuccess();
        }
    }

    public Activity getActivity() {
        return activity;
    }

    public String getToken() {
        return token;
    }

    public AuthenticCallback getCallback() {
        return callback;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getSignature() {
        return signature;
    }
}
