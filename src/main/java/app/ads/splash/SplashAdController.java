package app.ads.splash;

import app.util3.LogUtil;

/** Starts the splash ads once the ad channel is enabled. */
public class SplashAdController {
    public static final String TAG = "SplashAdController";
    public boolean started;

    public void initAds() {
        if (started) {
            return;
        }
        started = true;
        LogUtil.debug(TAG, "initAds");
    }
}
