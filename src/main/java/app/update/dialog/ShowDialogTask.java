/*
 * Decides whether and how to show an update prompt, then shows it. When the flag is false it
 * re-posts itself after 2000 ms through ReloadRunnable. Otherwise it reads a mode number from the
 * icon-url field of the UpdateDialog's update info. Mode 0 marks the splash overlay's update step
 * done. If a layout resource is found by name, UpdateDialog.showLayoutDialogFor builds the dialog
 * instead. Otherwise modes 1 and 2 each build a fixed-width, non-cancelable dialog whose button
 * listeners get this task, the views and the mode.
 */
package app.update.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jh.zpfkjl.vivo.R;
import com.evtelin.EventTracker;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;
import app.splash.overlay.SplashOverlayConfig;
import app.util3.PrefsStore;
import app.util3.UiThread;
import app.dispatch.toast.DensityUtils;

public class ShowDialogTask implements Runnable {
    public final UpdateDialog updateDialog;
    /**
     * Readiness gate: when false, run() only schedules another attempt and touches no UI.
     */
    public final boolean flag;
    public final Activity activity;
    /**
     * Supplies the save path and installed state that pick the button labels, and receives the
     * downloaded flag. It may be a different object from the one read through
     * UpdateDialog.getUpdateInfo.
     */
    public final UpdateInfo task;

    public ShowDialogTask(UpdateDialog updateDialog, boolean Update, Activity activity, UpdateInfo updateInfo) {
        this.updateDialog = updateDialog;
        this.flag = Update;
        this.activity = activity;
        this.task = updateInfo;
    }

    @Override
    public void run() {
        if (this.flag) {
            if (UpdateDialog.getUpdateInfo(this.updateDialog) == null || TextUtils.isEmpty(UpdateDialog.getUpdateInfo(this.updateDialog).getIconUrl())) {
                return;
            }
            // Integer.parseInt throws NumberFormatException for a non-numeric value. Only 0, 1 and
            // 2 lead anywhere. Any other number returns at the final else without showing anything
            // and without setting the update-done flag.
            final int titleRes = Integer.parseInt(UpdateDialog.getUpdateInfo(this.updateDialog).getIconUrl());
            if (titleRes == 0) {
                SplashOverlayConfig.getInstance().setUpdateDone(true);
                return;
            }
            Resources resources = activity.getResources();
            String pkgName = activity.getPackageName();
            // getIdentifier returns 0 when no resource matches, so a positive id means a layout
            // was found and the other dialog builder takes over.
            int updateId = resources.getIdentifier(StringDecoder.decode(new byte[]{}, 180), StringDecryptor.decryptString(new byte[]{}, 38), pkgName);
            if (updateId > 0) {
                UpdateDialog.showLayoutDialogFor(this.updateDialog, this.activity, updateId, this.task, titleRes);
                return;
            }
            final LinearLayout root = (LinearLayout) LayoutInflater.from(this.activity).inflate(R.layout.g15, null);
            ImageView iconView = root.findViewById(R.id.ev6);
            TextView titleTv = root.findViewById(R.id.tv_tittle);
            TextView contextTv = root.findViewById(R.id.tv_desc);
            TextView submitTv = root.findViewById(R.id.tv_left_btn);
            TextView cancelTv = root.findViewById(R.id.tv_right_btn);
            ProgressBar clickProgress = root.findViewById(R.id.tv_bar);
            Dialog dialog = new Dialog(this.activity, R.style.omz);
            // Feature id 1 is Window.FEATURE_NO_TITLE. It is requested before setContentView,
            // which Android requires.
            dialog.requestWindowFeature(1);
            dialog.setCancelable(false);
            // Starts at 300 dp and falls back to 90% of the screen width when that does not fit.
            // For example, at density 3.0, 300 dp is 900 px; on a 720 px screen the width becomes
            // 720*9/10 = 648 px.
            int width = DensityUtils.dp2px(this.activity, 300.0f);
            if (dialog.getWindow() != null) {
                DisplayMetrics dm = new DisplayMetrics();
                dialog.getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
                if (width > dm.widthPixels) {
                    width = (dm.widthPixels * 9) / 10;
                }
            }
            // -2 is WRAP_CONTENT for the height, and gravity 17 is Gravity.CENTER.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, -2);
            layoutParams.gravity = 17;
            dialog.setContentView(root, layoutParams);
            iconView.setImageDrawable(this.activity.getPackageManager().getApplicationIcon(this.activity.getApplicationInfo()));
            titleTv.setText(StringDecoder.decode(new byte[]{}, 109));
            // Lets long update text scroll inside the TextView instead of stretching the dialog.
            contextTv.setMovementMethod(ScrollingMovementMethod.getInstance());
            contextTv.setText(UpdateDialog.getUpdateInfo(this.updateDialog).getTitle());
            // A stored path is looked up under the task's save path. If that file still exists,
            // the task is marked downloaded, the path goes into the submit button's tag and the
            // bar shows 100. The click listener can then use the existing file instead of fetching
            // it again.
            if (titleRes == 1) {
                String savePath = this.task.getSavePath();
                String path = PrefsStore.loadString(StringDecoder.decode(new byte[]{}, 231), savePath, "");
                if (TextUtils.isEmpty(path) || !new File(path).exists()) {
                    if (this.task.isInstalled()) {
                        this.task.setDownloaded(false);
                        submitTv.setText(StringDecryptor.decryptString(new byte[]{}, 107));
                    } else {
                        this.task.setDownloaded(false);
                        submitTv.setText(StringDecryptor.decryptString(new byte[]{}, 150));
                    }
                } else {
                    this.task.setDownloaded(true);
                    submitTv.setText(StringDecoder.decode(new byte[]{}, 241));
                    submitTv.setTag(path);
                    clickProgress.setProgress(100);
                }
                submitTv.setOnClickListener(new OpenClickListener(this, submitTv, titleTv, clickProgress, titleRes));
                cancelTv.setText(StringDecoder.decode(new byte[]{}, 103));
                cancelTv.setOnClickListener(new ExitClickListener(this, titleRes));
            } else if (titleRes == 2) {
                String savePath2 = this.task.getSavePath();
                String path2 = PrefsStore.loadString(StringDecryptor.decryptString(new byte[]{}, 90), savePath2, "");
                if (TextUtils.isEmpty(path2) || !new File(path2).exists()) {
                    if (this.task.isInstalled()) {
                        submitTv.setText(StringDecoder.decode(new byte[]{}, 155));
                    } else {
                        submitTv.setText(StringDecryptor.decryptString(new byte[]{}, 251));
                    }
                    this.task.setDownloaded(false);
                } else {
                    clickProgress.setProgress(100);
                    submitTv.setText(StringDecryptor.decryptString(new byte[]{}, 230));
                    this.task.setDownloaded(true);
                    submitTv.setTag(path2);
                }
                submitTv.setOnClickListener(new DownloadClickListener(this, dialog, submitTv, clickProgress, titleRes));
                cancelTv.setText(StringDecryptor.decryptString(new byte[]{}, 131));
                cancelTv.setOnClickListener(new ConfirmClickListener(this, titleRes, dialog));
            } else {
                return;
            }
            // The tracking event carries the mode and is sent just before the dialog appears.
            Map<String, Object> o = new HashMap<>();
            o.put(StringDecoder.decode(new byte[]{}, 128), titleRes);
            EventTracker.sendEventWithExtras(StringDecoder.decode(new byte[]{}, 192), o);
            dialog.show();
            // Attached after show(), it still fires on any later dismissal and marks the overlay's
            // update step done.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    SplashOverlayConfig.getInstance().setUpdateDone(true);
                }
            });
            return;
        }
        // Not ready yet: try again later.
        UiThread.postDelayed3(new ReloadRunnable(this), 2000);
    }
}
