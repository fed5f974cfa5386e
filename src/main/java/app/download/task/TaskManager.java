/*
 * Tracks download tasks under a numeric id derived from each url and hands each task to
 * WorkManager as a one-time DownloadWorker request. submit records per-url wifi-only and
 * notification flags, fills in a file name when none is set, and calls enqueueTask. enqueueTask
 * creates the target directory, replaces any task already held under the same id, and passes the
 * task's settings as work input data tagged with that id. cancel and cancelTask cancel work by
 * that tag and drop map entries, while events from the default EventBus reach the listener
 * registered for the event's task id on the main thread.
 */
package app.download.task;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import java.io.File;
import java.util.HashMap;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;
import app.dispatch.notification.NotificationHelper;
import app.util3.LogUtil;
import app.util3.PrefsStore;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TaskManager {

    public Context context;
    /**
     * Created lazily by getInstance, so the first context passed is kept and later contexts are
     * ignored.
     */
    public static TaskManager instance;

    /**
     * tasks and listeners share the ids from enqueueTask, while the two flag maps below are keyed
     * by the url string.
     */
    public HashMap<Long, TaskInfo> tasks;
    public HashMap<Long, TaskListener> listeners;
    public HashMap<String, Boolean> wifiOnlyFlags;
    public HashMap<String, Boolean> notifyFlags;

    public TaskManager(Context context) {
        this.context = context;
        tasks = new HashMap<>();

        wifiOnlyFlags = new HashMap<>();
        notifyFlags = new HashMap<>();

        listeners = new HashMap<>();
        // Registration here makes onMessageEvent receive events from the moment the manager
        // exists.
        EventBus.getDefault().register(this);
    }

    public static TaskManager getInstance(Context context) {
        if (instance == null) {
            instance = new TaskManager(context);
        }
        return instance;
    }

    /**
     * Returns 0 for a null task; otherwise the id from enqueueTask. Flags are stored first so
     * cancel(url) can find them later.
     */
    public long submit(TaskInfo task) {
        long taskId = 0;
        if (task != null) {
            final String url = TaskInfo.getUrl(task);
            wifiOnlyFlags.put(url, TaskInfo.getWifiOnly(task));
            notifyFlags.put(url, TaskInfo.getShowNotification(task));
            if (TextUtils.isEmpty(TaskInfo.getFileName(task))) {
                // The fallback name is the current time in milliseconds as a decimal string.
                task.setFileName(String.valueOf(System.currentTimeMillis()));
            }
            taskId = enqueueTask(task);
        }
        return taskId;
    }

    /**
     * An IllegalArgumentException anywhere in the body is caught and ignored, which leaves any
     * remaining steps undone.
     */
    public void cancel(String url) {
        try {
            // Look up the task id registered for this url; 0 if none matches
            long idx = 0;
            if (tasks != null) {
                for (long id : tasks.keySet()) {
                    final String link = TaskInfo.getUrl(tasks.get(id));
                    if (!TextUtils.isEmpty(link)) {
                        if (url.equals(link)) {
                            idx = id;
                            break;
                        }
                    }
                }
            }
            // The notification is removed only when the stored flag is true, and the url itself is
            // its tag.
            if (notifyFlags != null && notifyFlags.containsKey(url)) {
                if (notifyFlags.get(url)) {
                    NotificationHelper.getInstance(context).cancelByTag(url);
                }
            }
            // When no task matched, idx stays 0, so work tagged "0" is cancelled and key 0 is
            // removed, while the url flags are still cleared below.
            WorkManager.getInstance(context).cancelAllWorkByTag(String.valueOf(idx));
            if (listeners != null && listeners.containsKey(idx)) {
                listeners.remove(idx);
            }
            if (tasks != null && tasks.containsKey(idx)) {
                tasks.remove(idx);
            }
            if (wifiOnlyFlags != null && wifiOnlyFlags.containsKey(url)) {
                wifiOnlyFlags.remove(url);
            }
            if (notifyFlags != null && notifyFlags.containsKey(url)) {
                notifyFlags.remove(url);
            }
        } catch (IllegalArgumentException e) {
        }
    }

    public final long enqueueTask(TaskInfo task) {
        String fileName = TaskInfo.getFileName(task);
        String directory = TaskInfo.getDirectory(task);
        String url = TaskInfo.getUrl(task);

        String uri;
        // uri becomes the text after the last separator, but only when the url contains the
        // marker. If the separator is absent, lastIndexOf gives -1 and adding 1 gives 0, so the
        // whole url is kept.
        if (url.indexOf(StringDecoder.decode(new byte[]{}, 21)) != -1) {
            uri = url.substring(url.lastIndexOf(StringDecryptor.decryptString(new byte[]{}, 41)) + 1);
        } else {
            uri = "";
        }

        // replaceAll treats its first argument as a regular expression.
        if (uri.contains(StringDecryptor.decryptString(new byte[]{}, 159))) {
            uri = uri.replaceAll(StringDecoder.decode(new byte[]{}, 99), "");
        }

        String msg = StringDecryptor.decryptString(new byte[]{}, 254) + uri;
        LogUtil.debug(StringDecoder.decode(new byte[]{}, 105), msg);

        File directoryFile;
        // A task with an empty directory falls back to the cache directory, and uri becomes a
        // subfolder, or the base itself when uri is empty.
        if (!TextUtils.isEmpty(directory)) {
            directoryFile = new File(directory, uri);
        } else {
            directoryFile = new File(getCacheDirectory(context), uri);
        }

        // The mkdirs result is not checked, so the path is passed on whether or not creation
        // succeeded.
        if (!directoryFile.exists()) {
            directoryFile.mkdirs();
        }

        // The task id is the url hash truncated to an int
        byte[] digest = url.getBytes();
        // The int is widened to long, so a negative hash gives a negative id, and the same url
        // always maps to the same id.
        int hash = (int) (NotificationHelper.getInstance(context).hashBytes(digest) & 0xffffffff);
        long taskId = hash;
        // Resubmitting a url cancels its old work and drops its listener, so callers must add a
        // listener after submit returns.
        if (tasks.containsKey(taskId)) {
            cancelTask(taskId);
        }
        tasks.put(taskId, task);

        // Each value is stored under a key produced at runtime by StringDecoder or
        // StringDecryptor.
        Data inputData = new Data.Builder()
                .putString(StringDecoder.decode(new byte[]{}, 61), url)
                .putString(StringDecoder.decode(new byte[]{}, 109), directoryFile.getPath())
                .putLong(StringDecryptor.decryptString(new byte[]{}, 230), taskId)
                .putBoolean(StringDecoder.decode(new byte[]{}, 100), TaskInfo.getShowNotification(task))
                .putInt(StringDecryptor.decryptString(new byte[]{}, 137), TaskInfo.getPriority(task))
                .putInt(StringDecryptor.decryptString(new byte[]{}, 140), TaskInfo.getConnections(task))
                .putBoolean(StringDecryptor.decryptString(new byte[]{}, 76), TaskInfo.getWifiOnly(task))
                .putString(StringDecoder.decode(new byte[]{}, 111), fileName)
                .putString(StringDecryptor.decryptString(new byte[]{}, 167), TaskInfo.getExtra(task))
                .build();

        OneTimeWorkRequest downloadWork = new OneTimeWorkRequest.Builder(DownloadWorker.class)
                .addTag(String.valueOf(taskId))
                .setInputData(inputData)
                .build();

        // With KEEP, unfinished unique work already under this name stays and the new request is
        // dropped.
        WorkManager.getInstance(context).enqueueUniqueWork(String.valueOf(taskId), ExistingWorkPolicy.KEEP, downloadWork);

        final String tid = String.valueOf(taskId);
        // Only the most recent id is kept, since each call overwrites the stored string.
        PrefsStore.saveString(StringDecryptor.decryptString(new byte[]{}, 171), StringDecoder.decode(new byte[]{}, 243), tid);

        return taskId;
    }

    /**
     * Prefers external cache storage and uses internal cache when that is unavailable, then
     * appends a fixed suffix.
     */
    public final String getCacheDirectory(@NonNull Context context) {
        File cacheDir = context.getExternalCacheDir();
        if (cacheDir == null) {
            cacheDir = context.getCacheDir();
        }
        return cacheDir.getPath() + StringDecoder.decode(new byte[]{}, 69);
    }

    /**
     * Events whose task id has no registered listener are dropped.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(IconAgent event) {
        if (event != null) {
            TaskListener listener = listeners.get(event.getTaskId());
            if (listener != null) {
                listener.onEvent(event);
            }
        }
    }

    /**
     * Leaves the tasks map and the url flag maps untouched; enqueueTask overwrites the tasks entry
     * right after calling this.
     */
    public final void cancelTask(long taskId) {
        WorkManager.getInstance(context).cancelAllWorkByTag(String.valueOf(taskId));
        if (listeners != null && listeners.containsKey(taskId)) {
            listeners.remove(taskId);
        }
    }

    /**
     * A second call for the same id replaces the earlier listener.
     */
    public void addListener(long taskId, TaskListener listener) {
        listeners.put(taskId, listener);
    }

    public interface TaskListener {
        void onEvent(IconAgent event);
    }

    /**
     * Defaults: an empty directory selects the cache directory, priority and connections are 1,
     * and fileName stays null until set or filled by submit. Each field but directory and url has
     * a chaining setter that returns this.
     */
    public static class TaskInfo {

        public String directory = "";
        public String fileName;
        public String url;
        public String extra = "";
        public boolean wifiOnly;
        public boolean showNotification;
        public int priority = 1;
        public int connections = 1;

        public TaskInfo(String url) {
            this.url = url;
        }

        public static String getDirectory(TaskInfo task) {
            return task.directory;
        }

        public static String getFileName(TaskInfo task) {
            return task.fileName;
        }

        public static String getExtra(TaskInfo task) {
            return task.extra;
        }

        public static int getConnections(TaskInfo task) {
            return task.connections;
        }

        public static boolean getShowNotification(TaskInfo task) {
            return task.showNotification;
        }

        public static int getPriority(TaskInfo task) {
            return task.priority;
        }

        public static boolean getWifiOnly(TaskInfo task) {
            return task.wifiOnly;
        }

        public static String getUrl(TaskInfo task) {
            return task.url;
        }

        public TaskInfo setShowNotification(boolean showNotification) {
            this.showNotification = showNotification;
            return this;
        }
        public TaskInfo setFileName(String fileName) {
            this.fileName = fileName;
            return this;
        }

        public TaskInfo setConnections(int connections) {
            this.connections = connections;
            return this;
        }

        public TaskInfo setPriority(int priority) {
            this.priority = priority;
            return this;
        }

        public TaskInfo setExtra(String extra) {
            this.extra = extra;
            return this;
        }

        public TaskInfo setWifiOnly(boolean wifiOnly) {
            this.wifiOnly = wifiOnly;
            return this;
        }
    }
}
