/*
 * Shows a long toast over an activity, and does nothing when the activity is null or finishing.
 */
package app.dispatch.toast;

import android.app.Activity;
import android.widget.Toast;

/** Short messages over an activity. */
public final class Toaster {

    public static void show2(Activity activity, String message) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
    }
}
