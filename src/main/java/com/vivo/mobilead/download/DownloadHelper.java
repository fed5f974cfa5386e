package com.vivo.mobilead.download;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageInfo;

import com.vivo.ic.dm.DownloadManager;
import com.vivo.ic.dm.Downloads;
import com.vivo.mobilead.antifraud.util.Codec;
import com.vivo.mobilead.manager.AdContextManager;

import java.io.File;

/**
 * The APK downloads of the ads: each goes through the download module into the app's "downloads" folder, under a
 * name made from its URL, and its progress and end go to its {@link DownloadTask}.
 */
public final class DownloadHelper {

    private static final String DOWNLOAD_DIR = "downloads";
    private static final long CACHE_AGE_MS = 7 * 24 * 3600 * 1000L;

    private DownloadHelper() {
    }

    /** Starts the download; returns its id in the download module, or -1 when it can't start. */
    public static long enqueueDownload(String appName, String downloadUrl, final DownloadTask task) {
        Context context = AdContextManager.getInstance().getContext();
        if (context == null || downloadUrl == null || downloadUrl.isEmpty()) {
            return -1;
        }
        ContentValues values = new ContentValues();
        values.put(Downloads.Impl.COLUMN_URI, downloadUrl);
        values.put(Downloads.Impl.COLUMN_FILE_NAME_HINT, getApkPath(context, downloadUrl));
        return DownloadManager.getInstance().start(values, new DownloadManager.DownloadListener() {
            private int percent;

            @Override
            public void onProgress(long id, long currentBytes, long totalBytes) {
                percent = totalBytes > 0 ? (int) (currentBytes * 100 / totalBytes) : percent;
                task.onProgress(currentBytes, totalBytes);
            }

            @Override
            public void onStatusChanged(long id, int status) {
                task.updateStatus(status);
                task.onStatusChanged(percent, 1);
            }
        });
    }

    public static String buildFileName(String downloadUrl) {
        return Codec.digest(downloadUrl) + ".apk";
    }

    public static String getApkPath(Context context, String downloadUrl) {
        return new File(new File(context.getFilesDir(), DOWNLOAD_DIR), buildFileName(downloadUrl)).getPath();
    }

    /** Whether the downloaded file is an APK of the given package. */
    public static boolean isFileValid(Context context, String downloadUrl, String packageName) {
        if (context == null || downloadUrl == null) {
            return false;
        }
        PackageInfo info = context.getPackageManager().getPackageArchiveInfo(getApkPath(context, downloadUrl), 0);
        return info != null && info.packageName != null && info.packageName.equals(packageName);
    }

    /** Deletes the downloaded APKs older than a week. */
    public static void clearCache() {
        Context context = AdContextManager.getInstance().getContext();
        File[] files = context == null ? null : new File(context.getFilesDir(), DOWNLOAD_DIR).listFiles();
        if (files == null) {
            return;
        }
        long now = System.currentTimeMillis();
        for (File file : files) {
            if (now - file.lastModified() > CACHE_AGE_MS) {
                file.delete();
            }
        }
    }

    public static void deleteDownloadedFile(String downloadUrl) {
        Context context = AdContextManager.getInstance().getContext();
        if (context != null && downloadUrl != null) {
            new File(getApkPath(context, downloadUrl)).delete();
        }
    }
}
