/*
 * When LinkSpan found no top activity at click time, it posts this after a delay, and it looks
 * that activity up again before opening the span's URL.
 */
package app.splash.overlay;

import android.app.Activity;

import app.stats.report.SdkManager;

/**
 * Retries opening the link's URL
 */
public class LinkSpanRetry implements Runnable {

    public final LinkSpan linkSpan;

    public LinkSpanRetry(LinkSpan linkSpan) {
        this.linkSpan = linkSpan;
    }

    @Override
    public void run() {
        SdkManager sdk = SdkManager.getSharedInstance();
        Activity activity = sdk.getTopActivity();

        SplashOverlayConfig.openUrl(activity, linkSpan.url);
    }
}
