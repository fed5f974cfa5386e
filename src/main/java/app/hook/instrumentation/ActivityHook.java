package app.hook.instrumentation;

import android.app.Activity;

import app.stats.report.SdkManager;

/** Hooks the game's first activity into the SDK once it exists: the SDK's pages then open over it. */
public final class ActivityHook {

    public static void scheduleInstall(final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!activity.isFinishing()) {
                    SdkManager.getSharedInstance().setCurrentActivity(activity);
                }
            }
        });
    }
}
