/*
 * Handles the exit button: it sends a tracking event keyed by whether the update is forced,
 * cancels any download of the task's URL, then finishes the activity and ends the process.
 */
package app.update.dialog;

import android.view.View;

import com.evtelin.EventTracker;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

import java.util.HashMap;
import java.util.Map;

public class ExitClickListener implements View.OnClickListener{
    public final ShowDialogTask showDialogTask;
    public final int mode;

    public ExitClickListener(ShowDialogTask showDialogTask, int mode){
        this.showDialogTask = showDialogTask;
        this.mode = mode;
    }

    @Override
    public void onClick(View v) {
        Map<String, Object> map;
        String str;
        if (showDialogTask.task.isForceUpdate()) {
            map = new HashMap<>();
            map.put(StringDecoder.decode(new byte[]{}, 173), mode);
            str = StringDecryptor.decryptString(new byte[]{}, 192);
        } else {
            map = new HashMap<>();
            map.put(StringDecryptor.decryptString(new byte[]{}, 1), mode);
            str = StringDecoder.decode(new byte[]{}, 94);
        }
        EventTracker.sendEventWithExtras(str, map);

        if (showDialogTask.updateDialog.downloader != null) {
            showDialogTask.updateDialog.downloader.cancel(showDialogTask.task.getDownloadUrl());
        }

        // After the activity is finished, System.exit(0) ends the whole process, so other
        // activities and background work of the app stop as well.
        showDialogTask.activity.finish();
        System.exit(0);
    }
}
