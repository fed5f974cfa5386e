/*
 * Runs one file download as a WorkManager job. It reads the url, directory, file name and task id
 * from its input data and streams the response into the file. Listeners see IconAgent events with
 * the task id, a percent and the path: 0 to 99 while bytes arrive, 100 once the file is complete,
 * and -1 on any failure. After a failure the partial file is deleted and Result.failure is
 * returned, so WorkManager does not retry.
 */
package app.download.task;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Data;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;
import app.util3.LogUtil;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;

/**
 * Runs one download of {@link TaskManager} on WorkManager: it fetches the url into the file that its input names and
 * posts the progress as {@link IconAgent} events. It reads its input under the keys that TaskManager writes.
 */
public class DownloadWorker extends Worker {
    private static final String TAG = "DownloadWorker";
    /**
     * One client serves every worker, so connections and threads are shared across downloads.
     */
    private static final OkHttpClient client = new OkHttpClient();

    public DownloadWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    @NonNull
    @Override
    public Result doWork() {
        Data input = getInputData();
        String url = input.getString(StringDecoder.decode(new byte[]{}, 61));
        String directory = input.getString(StringDecoder.decode(new byte[]{}, 109));
        // A missing task id reads as 0.
        long taskId = input.getLong(StringDecryptor.decryptString(new byte[]{}, 230), 0);
        String fileName = input.getString(StringDecoder.decode(new byte[]{}, 111));
        // With no url or name there is no file, so the failure event carries a null path.
        if (url == null || fileName == null) {
            LogUtil.debug(TAG, "task " + taskId + " has no url or file name");
            EventBus.getDefault().post(new IconAgent(taskId, -1, null));
            return Result.failure();
        }
        File target = new File(directory, fileName);
        try {
            download(url, target, taskId);
            return Result.success();
        } catch (IOException | IllegalArgumentException e) {
            LogUtil.debug(TAG, "task " + taskId + " failed: " + e);
            target.delete();
            EventBus.getDefault().post(new IconAgent(taskId, -1, target.getPath()));
            return Result.failure();
        }
    }

    private void download(String url, File target, long taskId) throws IOException {
        Request request = new Request.Builder().url(url).build();
        try (Response response = client.newCall(request).execute()) {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                throw new IOException("HTTP " + response.code());
            }
            File parent = target.getParentFile();
            // If the directory cannot be made, opening the file throws FileNotFoundException and
            // the task fails.
            if (parent != null) {
                parent.mkdirs();
            }
            // This is -1 when the server sends no length.
            long total = body.contentLength();
            long written = 0;
            // Starting below 0 makes the first chunk post even 0 percent.
            int posted = -1;
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(target)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    // Checked between reads, so a cancelled job stops within one 8 KB chunk and
                    // fails.
                    if (isStopped()) {
                        throw new IOException("cancelled");
                    }
                    out.write(buffer, 0, n);
                    written += n;
                    // For example, with a total of 20000, reads reaching 8192, 16384 and 20000
                    // bytes give 40, 81 and 100. An unknown length stays at 0 and is posted once.
                    int percent = total > 0 ? (int) (written * 100 / total) : 0;
                    // 100 is held back here, so it is posted once, only after both streams are
                    // closed.
                    if (percent != posted && percent < 100) {
                        posted = percent;
                        EventBus.getDefault().post(new IconAgent(taskId, percent, target.getPath()));
                    }
                }
            }
        }
        EventBus.getDefault().post(new IconAgent(taskId, 100, target.getPath()));
    }
}
