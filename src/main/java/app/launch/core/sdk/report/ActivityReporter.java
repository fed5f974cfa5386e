/*
 * Static relays for one activity's lifecycle: create, resume and pause go straight to the plugin
 * manager's matching calls, while a new intent or an activity result is only written to the debug
 * log.
 */
package app.launch.core.sdk.report;

import android.app.Activity;
import android.content.Intent;

import app.plugin.PluginManager;
import app.util3.LogUtil;

/** Reports the tracked activity's lifecycle to the plugins. */
public final class ActivityReporter {
    private static final String TAG = "ActivityReporter";

    public static void onCreate(Activity activity) {
        PluginManager.getInstance().activityOnCreate(activity);
    }

    public static void onResume(Activity activity) {
        PluginManager.getInstance().activityOnResume(activity);
    }

    public static void onPause(Activity activity) {
        PluginManager.getInstance().activityOnPause(activity);
    }

    /**
     * Nothing but a log line happens here; the intent appears through its string form.
     */
    public static void onNewIntent(Activity activity, Intent intent) {
        LogUtil.debug(TAG, "new intent " + intent + " for " + activity.getLocalClassName());
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        LogUtil.debug(TAG, "result " + requestCode + "/" + resultCode + " for " + activity.getLocalClassName());
    }
}
