/*
 * Restarts the download when run, by passing the holder's UpdateDialog, activity, task and flag to
 * UpdateDialog.startDownloadFor.
 */
package app.update.dialog;

public class ReloadRunnable implements Runnable{
    public final ShowDialogTask showDialogTask;

    public ReloadRunnable(ShowDialogTask showDialogTask){
        this.showDialogTask = showDialogTask;
    }

    @Override
    public void run() {
        UpdateDialog.startDownloadFor(showDialogTask.updateDialog, showDialogTask.activity, showDialogTask.task, showDialogTask.flag);
    }
}
