/*
 * Handles the button that starts the update from the dialog's status view; unlike
 * DownloadClickListener it does not dismiss the dialog. It reads a value stored under the task's
 * download URL, then tries the app store for type 1 or an external URL open for type 2, and stops
 * if that succeeds. Otherwise, and for type 0, it binds the shared UpdateDialog's download view
 * with the stored value, the status view, the text view, the progress bar and the mode.
 */
package app.update.dialog;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.rentatec.agh.xxy.wqe.xxx.Utils;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;
import app.util3.LogUtil;
import app.util3.PrefsStore;

public class OpenClickListener implements View.OnClickListener{
    public final ShowDialogTask showDialogTask;
    public final TextView textView;
    public final ProgressBar progressBar;
    public final int mode;
    public final TextView statusView;

    public OpenClickListener(ShowDialogTask showDialogTask, TextView statusView, TextView textView, ProgressBar progressBar, int mode) {
        this.showDialogTask = showDialogTask;
        this.textView = textView;
        this.progressBar = progressBar;
        this.mode = mode;
        this.statusView = statusView;
    }

    @Override
    public void onClick(View v) {
        String key = showDialogTask.task.getDownloadUrl();
        // The value saved under the download URL is passed on to bindDownloadView, with the
        // default used when nothing is stored.
        String key2 = PrefsStore.loadString(StringDecryptor.decryptString(new byte[]{}, 225), key, "");
        // types 1 and 2 try an external route first and fall back to the in-app download
        if (showDialogTask.task.getUpdateType() != 0) {
            if (showDialogTask.task.getUpdateType() == 1) {
                LogUtil.debug(StringDecryptor.decryptString(new byte[]{}, 10), StringDecoder.decode(new byte[]{}, 204));
                String strName = showDialogTask.activity.getPackageName();
                Utils.initialize(showDialogTask.activity);
                if (Utils.openAppStore(strName)) {
                    return;
                }
            } else if (showDialogTask.task.getUpdateType() == 2) {
                LogUtil.debug(StringDecoder.decode(new byte[]{}, 59), StringDecryptor.decryptString(new byte[]{}, 252));
                if (Utils.openUrl(showDialogTask.task.getDownloadUrl())) {
                    return;
                }
            } else {
                // Update types other than 0, 1 or 2 return without binding any download view.
                return;
            }
        }

        ShowDialogTask showDialogTask = this.showDialogTask;
        showDialogTask.updateDialog.bindDownloadView(showDialogTask.activity, key2, showDialogTask.task, this.statusView, this.textView, this.progressBar, this.mode);
    }
}
