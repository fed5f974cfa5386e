package com.vivo.unionsdk.ui;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.view.Window;

import java.util.Map;

/**
 * A page of the SDK, shown by {@link PageActivity}, which hands it its lifecycle.
 */
public abstract class BaseActivityDelegate {
    protected final Activity mActivity;
    protected final Map<String, String> mParams;
    protected final String mPackageName;

    public BaseActivityDelegate(Activity activity, Map<String, String> params) {
        mActivity = activity;
        mParams = params;
        String caller = params.get(PageActivity.EXTRA_CALLER_PACKAGE);
        mPackageName = caller == null ? activity.getPackageName() : caller;
    }

    public void onCreate() {
    }

    public void onResume() {
    }

    public void onDestroy() {
    }

    /** True when the page handled the back key itself. */
    public boolean onBackPressed() {
        return false;
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    /** The orientation the page wants, -1 for any. */
    public int getScreenOrientation() {
        return -1;
    }

    public void lockPortrait() {
        mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    public Window getWindow() {
        return mActivity.getWindow();
    }

    public void finish() {
        mActivity.finish();
    }
}
