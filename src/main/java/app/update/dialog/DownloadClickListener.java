/*
 * Starts the update once the user confirms. The dialog is dismissed first, then a value stored
 * under the task's download URL is read, and the update type picks a route. Type 1 opens the store
 * page for this package and type 2 opens the URL externally; either one ends the handler if it
 * succeeds. If it fails, or the type is 0, the shared UpdateDialog's install button is bound with
 * the stored value, the text view, the progress bar and the mode.
 */
package app.update.dialog;

import android.app.Dialog;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.rentatec.agh.xxy.wqe.xxx.Utils;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;
import app.util3.LogUtil;
import app.util3.PrefsStore;

public class DownloadClickListener implements View.OnClickListener{
    public final ShowDialogTask showDialogTask;
    public final Dialog dialog;
    public final TextView textView;
    public final ProgressBar progressBar;
    public final int mode;

    public DownloadClickListener(ShowDialogTask showDialogTask, Dialog dialog, TextView textView, ProgressBar progressBar, int mode) {
        this.showDialogTask = showDialogTask;
        this.dialog = dialog;
        this.textView = textView;
        this.progressBar = progressBar;
        this.mode = mode;
    }

    @Override
    public void onClick(View v) {
        // Dismissing before any routing means the dialog is gone even when an external app takes
        // over.
        dialog.dismiss();
        String key = showDialogTask.task.getDownloadUrl();
        // The download URL is the key, and the default is returned when nothing has been saved for
        // it.
        String uri = PrefsStore.loadString(StringDecryptor.decryptString(new byte[]{}, 108), key, "");
        // types 1 and 2 try an external route first and fall back to the in-app download
        if (showDialogTask.task.getUpdateType() != 0) {
            if (showDialogTask.task.getUpdateType() == 1) {
                LogUtil.debug(StringDecryptor.decryptString(new byte[]{}, 221), StringDecryptor.decryptString(new byte[]{}, 100));
                Utils.initialize(showDialogTask.activity);
                if (Utils.openAppStore(showDialogTask.activity.getPackageName())) {
                    return;
                }
            } else if (showDialogTask.task.getUpdateType() == 2) {
                LogUtil.debug(StringDecoder.decode(new byte[]{}, 97), StringDecryptor.decryptString(new byte[]{}, 57));
                if (Utils.openUrl(showDialogTask.task.getDownloadUrl())) {
                    return;
                }
            } else {
                // Any type other than 0, 1 or 2 ends here without binding the in-app download.
                return;
            }
        }
        ShowDialogTask showDialogTask = this.showDialogTask;
        showDialogTask.updateDialog.bindInstallButton(showDialogTask.activity, uri, showDialogTask.task, this.textView, this.progressBar, this.mode);
    }
}
