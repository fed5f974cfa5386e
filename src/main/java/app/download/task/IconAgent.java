package app.download.task;

/**
 * A download's progress, posted on the EventBus by {@link DownloadWorker} and handed by {@link TaskManager} to the
 * listener of its task: the percentage written (100 when done), or -1 when the download failed.
 */
public class IconAgent {
    public final long taskId;
    public final int progress;
    public final String path;

    public IconAgent(long taskId, int progress, String path) {
        this.taskId = taskId;
        this.progress = progress;
        this.path = path;
    }

    public long getTaskId() {
        return taskId;
    }
}
