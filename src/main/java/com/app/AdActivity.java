package com.app;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

import app.ad.nativead.AdActionConstants;
import app.ad.nativead2.NativeAdManager;

/**
 * The screen of a full-screen native ad: the native ad manager opens it with the ad's id, and the ad shows on it
 * as the native splash (interstitial) view. Without a loaded native ad for the id it closes at once.
 */
public class AdActivity extends Activity {
    private boolean shown;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new FrameLayout(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (shown) {
            return;
        }
        shown = true;
        // the extra's name is a hidden string at the caller, so it is the empty name here too
        Object data = NativeAdManager.getInstance().getNativeDataById(getIntent().getIntExtra("", -1));
        if (data instanceof AdActionConstants) {
            NativeAdManager.getInstance().showNatSplash((AdActionConstants) data);
        } else {
            finish();
        }
    }
}
