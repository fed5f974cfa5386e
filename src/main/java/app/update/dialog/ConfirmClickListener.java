/*
 * Handles the button that closes the update dialog: it sends a tracking event whose name and extra
 * key depend on whether the task is a forced update, with the mode as the value, then cancels any
 * download of the task's URL and dismisses the dialog.
 */
package app.update.dialog;

import android.app.Dialog;
import android.view.View;

import com.evtelin.EventTracker;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

import java.util.HashMap;
import java.util.Map;

public class ConfirmClickListener implements View.OnClickListener{
    public final ShowDialogTask showDialogTask;
    public final int mode;
    public final Dialog dialog;

    public ConfirmClickListener(ShowDialogTask showDialogTask, int mode, Dialog dialog) {
        this.showDialogTask = showDialogTask;
        this.mode = mode;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        Map<String, Object> map;
        String str;
        if (showDialogTask.task.isForceUpdate()) {
            map = new HashMap<>();
            map.put(StringDecoder.decode(new byte[]{}, 168), mode);
            str = StringDecryptor.decryptString(new byte[]{}, 248);
        } else {
            map = new HashMap<>();
            map.put(StringDecryptor.decryptString(new byte[]{}, 167), mode);
            str = StringDecryptor.decryptString(new byte[]{}, 4);
        }
        EventTracker.sendEventWithExtras(str, map);

        // The downloader is null until a download has been set up, so the cancel runs only when
        // one exists.
        if (showDialogTask.updateDialog.downloader != null) {
            showDialogTask.updateDialog.downloader.cancel(showDialogTask.task.getDownloadUrl());
        }

        dialog.dismiss();
    }
}
