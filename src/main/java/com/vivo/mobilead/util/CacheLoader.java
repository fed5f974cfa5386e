/*
 * Shows a dialog over the given activity offering to open an installed app by its package name.
 * release dismisses the dialog if it is still showing and drops the reference.
 */
package com.vivo.mobilead.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.jh.zpfkjl.vivo.R;

/** The prompt, over the current activity, to open an app that an ad's download has just installed. */
public class CacheLoader {

    private final Activity activity;
    private AlertDialog dialog;

    public CacheLoader(Activity activity) {
        this.activity = activity;
    }

    public void show(final String packageName, String label) {
        // A null or finishing activity can't host a dialog, so nothing is shown.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        dialog = new AlertDialog.Builder(activity)
                .setMessage(activity.getString(R.string.mobilead_installed_app, label))
                .setPositiveButton(R.string.mobilead_open_app, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(packageName);
                        // The package may have no launcher activity or may no longer be installed;
                        // in that case the click only closes the dialog.
                        if (intent != null) {
                            // NEW_TASK starts the app in its own task instead of on top of the
                            // activity's task.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            activity.startActivity(intent);
                        }
                    }
                })
                .setNegativeButton(R.string.mobilead_close, null)
                .create();
        dialog.show();
    }

    public void release() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }
}
