/*
 * Runs file downloads from one process-wide instance, which must be given a context by init first.
 * start picks the target file, stores the download under a fresh id and hands it to the module's
 * thread pool, where transfer streams the HTTP body to the file. pause, resume and cancel only
 * change a download's shared status, and the worker checks that status before each buffer it
 * writes. A resumed download asks for a Range starting at the file's current length, and appends
 * to the file when the server answers 206.
 */
package com.vivo.ic.dm;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.vivo.ic.VLog;
import com.vivo.ic.dm.config.ConfigManager;
import com.vivo.ic.dm.network.ConnectionFactory;
import com.vivo.ic.dm.thread.ThreadManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The download module: each download runs on the module's threads and writes its URL's body to a file;
 * a paused download resumes from the bytes already written.
 */
public final class DownloadManager {

    private static final String TAG = "DownloadManager";
    private static final String DOWNLOAD_DIR = "downloads";
    private static final int TIMEOUT_MS = 15000;

    private static final DownloadManager INSTANCE = new DownloadManager();

    /**
     * Downloads by id. Only cancel removes an entry, so finished downloads stay here.
     */
    private final Map<Long, Download> downloads = new ConcurrentHashMap<>();
    /**
     * Ids start at 1, so the -1 from start never clashes with a real id.
     */
    private final AtomicLong nextId = new AtomicLong(1);
    /**
     * Volatile so that start on any thread sees the context set by init; null means not
     * initialised.
     */
    private volatile Context context;

    private DownloadManager() {
    }

    public static DownloadManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        // The application context is kept instead of the caller's, since this singleton outlives
        // any activity.
        this.context = context.getApplicationContext();
        ConfigManager.getInstance().init(this.context);
    }

    public boolean isInit() {
        return context != null;
    }

    /** Starts downloading {@link Downloads.Impl#COLUMN_URI}; returns the download's id, or -1 when it can't start. */
    public long start(ContentValues values) {
        return start(values, null);
    }

    /** As {@link #start(ContentValues)}, telling the listener of the download's progress and end. */
    public long start(ContentValues values, DownloadListener listener) {
        String url = values.getAsString(Downloads.Impl.COLUMN_URI);
        if (!isInit() || TextUtils.isEmpty(url)) {
            return -1;
        }
        String hint = values.getAsString(Downloads.Impl.COLUMN_FILE_NAME_HINT);
        if (TextUtils.isEmpty(hint)) {
            hint = Uri.parse(url).getLastPathSegment();
            if (hint != null) {
                hint = new File(hint).getName();
                if (hint.equals("..") || hint.equals(".")) {
                    hint = null;
                }
            }
        }
        long id = nextId.getAndIncrement();
        // With no usable name, the id becomes the file name, e.g. download 7 writes to "7".
        File file = new File(TextUtils.isEmpty(hint) ? String.valueOf(id) : hint);
        // Relative names go under files/downloads in the app's private storage; an absolute hint
        // is used as given.
        if (!file.isAbsolute()) {
            file = new File(new File(context.getFilesDir(), DOWNLOAD_DIR), file.getPath());
        }
        Download download = new Download(url, file);
        download.id = id;
        download.listener = listener;
        // The entry is stored before the worker starts, so pause and cancel can find it at once.
        downloads.put(id, download);
        run(download);
        return id;
    }

    public void pause(long id) {
        Download download = downloads.get(id);
        // Only a pending or running download can be paused. The status change alone stops its
        // worker, either before it connects or at its next buffer.
        if (download != null && Downloads.Impl.isDownloading(download.status)) {
            download.status = Downloads.Impl.STATUS_PAUSED_BY_APP;
        }
    }

    public void resume(long id) {
        Download download = downloads.get(id);
        // Resume queues a new transfer, which continues from the file's current length.
        if (download != null && Downloads.Impl.isStatusPause(download.status)) {
            run(download);
        }
    }

    public void cancel(long id) {
        // A worker in the middle of a transfer sees the cancelled status at its next buffer and
        // returns.
        Download download = downloads.remove(id);
        if (download != null) {
            download.status = Downloads.Impl.STATUS_CANCELED;
            download.file.delete();
        }
    }

    private void run(final Download download) {
        // Pending is the one status from which transfer will run.
        download.status = Downloads.Impl.STATUS_PENDING;
        ThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                transfer(download);
            }
        });
    }

    private void transfer(Download download) {
        // A download paused or cancelled while still queued exits here without connecting.
        if (download.status != Downloads.Impl.STATUS_PENDING) {
            return;
        }
        // Recording the worker lets an older worker of a resumed download see that a newer one has
        // taken over, and stop.
        download.worker = Thread.currentThread();
        download.status = Downloads.Impl.STATUS_RUNNING;
        HttpURLConnection connection = null;
        try {
            // The file's length is where a resumed download picks up; a file that doesn't exist
            // yet gives 0.
            long written = download.file.length();
            connection = (HttpURLConnection) ConnectionFactory.getInstance().openConnection(new URL(download.url), null, 0);
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            if (written > 0) {
                // For example, with 1000 bytes on disk the header is bytes=1000-, which asks for
                // the rest.
                connection.setRequestProperty("Range", "bytes=" + written + "-");
            }
            int code = connection.getResponseCode();
            // Any status other than 200 or 206 ends the download as a data error.
            if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
                download.status = Downloads.Impl.STATUS_HTTP_DATA_ERROR;
                VLog.i(TAG, "download of " + download.url + " failed: HTTP " + code);
                return;
            }
            // A 200 means the server sent the whole body, so the count restarts and the file is
            // overwritten rather than appended to.
            if (code != HttpURLConnection.HTTP_PARTIAL) {
                written = 0;
            }
            download.file.getParentFile().mkdirs();
            byte[] buffer = new byte[8192];
            // An unknown length (-1) counts as 0, so the total is then just the bytes already on
            // disk. For example, 1000 on disk plus a 206 of 500 gives 1500.
            long total = written + Math.max(0, connection.getContentLengthLong());
            try (InputStream in = connection.getInputStream();
                 OutputStream out = new FileOutputStream(download.file, code == HttpURLConnection.HTTP_PARTIAL)) {
                int count;
                while ((count = in.read(buffer)) != -1) {
                    // Checked before each write, so a pause, a cancel or a newer worker stops this
                    // one before the buffer just read is written.
                    if (download.status != Downloads.Impl.STATUS_RUNNING || download.worker != Thread.currentThread()) {
                        return; // paused or cancelled
                    }
                    out.write(buffer, 0, count);
                    written += count;
                    if (download.listener != null) {
                        download.listener.onProgress(download.id, written, total);
                    }
                }
            }
            download.status = Downloads.Impl.STATUS_SUCCESS;
            VLog.i(TAG, "downloaded " + download.url + " to " + download.file);
        } catch (IOException e) {
            // An I/O error marks the download failed only while this worker still owns it, so a
            // status set by pause, cancel or a newer worker is kept.
            if (download.status == Downloads.Impl.STATUS_RUNNING && download.worker == Thread.currentThread()) {
                download.status = Downloads.Impl.STATUS_HTTP_DATA_ERROR;
            }
            VLog.i(TAG, "download of " + download.url + " failed: " + e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
            // The listener hears of the end only once the status is final (success, error or
            // cancel), not while it is pending, running or paused.
            if (download.listener != null && !Downloads.Impl.isDownloading(download.status)
                    && !Downloads.Impl.isStatusPause(download.status)) {
                download.listener.onStatusChanged(download.id, download.status);
            }
        }
    }

    /** Told of a download's progress, and of its status once it has ended. */
    public interface DownloadListener {
        void onProgress(long id, long currentBytes, long totalBytes);

        void onStatusChanged(long id, int status);
    }

    private static final class Download {
        final String url;
        final File file;
        /**
         * Volatile because pause, resume and cancel write these from other threads while the
         * worker reads them between buffers.
         */
        volatile int status;
        volatile Thread worker;
        long id;
        DownloadListener listener;

        Download(String url, File file) {
            this.url = url;
            this.file = file;
        }
    }
}
