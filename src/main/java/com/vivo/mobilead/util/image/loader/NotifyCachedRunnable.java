package com.vivo.mobilead.util.image.loader;

import android.graphics.Bitmap;

import com.vivo.mobilead.util.threads.SafeRunnable;

import java.io.File;

/** Hands an image found in the cache to the load's callback: the bitmap, or a GIF's bytes or file. */
public class NotifyCachedRunnable extends SafeRunnable {

    private final LoadRunnable load;
    private final byte[] bytes;
    private final File file;
    private final Bitmap bitmap;

    public NotifyCachedRunnable(LoadRunnable load, byte[] bytes, File file, Bitmap bitmap) {
        this.load = load;
        this.bytes = bytes;
        this.file = file;
        this.bitmap = bitmap;
    }

    @Override
    public void safelyRun() {
        if (load.callback == null) {
            return;
        }
        if (bitmap != null) {
            load.callback.onSuccess(load.url, bitmap);
        } else {
            load.callback.onSuccess(load.url, bytes, file);
        }
    }
}
