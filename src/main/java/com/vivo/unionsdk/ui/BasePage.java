/*
 * Dialog-page base that exposes the same activity and params references as mActivity and mParams
 * under unprefixed names.
 */
package com.vivo.unionsdk.ui;

import android.app.Activity;

import java.util.Map;

/** A dialog page of the SDK. */
public abstract class BasePage extends BaseActivityDelegate {
    protected final Activity activity;
    protected final Map<String, String> params;

    public BasePage(Activity activity, Map<String, String> params) {
        super(activity, params);
        this.activity = activity;
        this.params = params;
    }
}
