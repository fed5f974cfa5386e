package com.vivo.mobilead.util;

import android.content.Context;

import com.vivo.mobilead.download.DownloadHelper;

import java.io.File;

/** Whether an APK download has left its file in place. */
public final class DownloadUtils {

    private DownloadUtils() {
    }

    public static boolean isFileReady(Context context, String downloadUrl) {
        if (context == null || downloadUrl == null) {
            return false;
        }
        File file = new File(DownloadHelper.getApkPath(context, downloadUrl));
        return file.isFile() && file.length() > 0;
    }
}
