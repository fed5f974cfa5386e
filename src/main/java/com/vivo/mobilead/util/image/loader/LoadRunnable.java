/*
 * Runs one image load on a worker thread. It serves the image from ImageCache when present, joins
 * an existing task for the same URL when a callback is given, or else starts a new ImageLoadTask
 * and waits for it. Results reach callbacks through ImageLoadTask's notify methods, and after a
 * new task is started a RemoveTaskRunnable is always posted to the loader's handler.
 */
package com.vivo.mobilead.util.image.loader;

import android.graphics.Bitmap;
import android.os.Build;

import com.vivo.mobilead.cache2.ImageCache;
import com.vivo.mobilead.model.LoadResult;
import com.vivo.mobilead.model.VivoAdError;
import com.vivo.mobilead.util.threads.ThreadUtils2;
import com.vivo.mobilead.util.image.loader.callback.ImageLoadCallback;
import com.vivo.mobilead.util.threads.SafeRunnable;

import java.io.File;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public class LoadRunnable extends SafeRunnable {
    public final ImageLoader imageLoader;
    public final String url;
    public final ImageLoadCallback callback;

    public LoadRunnable(ImageLoader imageLoader, String url, ImageLoadCallback callback) {
        this.imageLoader = imageLoader;
        this.url = url;
        this.callback = callback;
    }

    @Override
    public void safelyRun() {
        // The URL is non-null here because ImageLoader rejects empty URLs before submitting this
        // runnable.
        boolean isGif = url.endsWith(StringDecryptor.decryptString(new byte[]{}, 241));
        Bitmap cacheBitmap = null;
        File cacheFile = null;
        byte[] cacheBytes = null;
        if (isGif) {
            // gif
            if (Build.VERSION.SDK_INT >= 28) {
                cacheFile = ImageCache.getInstance().getFile(url);
            } else {
                cacheBytes = ImageCache.getInstance().readBytes(url);
            }
        } else {
            cacheBitmap = ImageCache.getInstance().getBitmap(url);
        }
        // Any cached form counts as a hit and skips the network entirely.
        if (cacheBitmap != null || cacheBytes != null || cacheFile != null) {
            // 回调
            ThreadUtils2.runOnMainThread(new NotifyCachedRunnable(this, cacheBytes, cacheFile, cacheBitmap));
        } else {
            ImageLoadTask task = (ImageLoadTask) ImageLoader.getTasks().get(url);
            // With a task already in flight and a callback present, the callback is handed over on
            // the handler thread and no second download starts. A null callback takes the else
            // branch, starting a new task that replaces the map entry.
            if (task != null && callback != null) {
                ImageLoader.getHandler(imageLoader).post(new AddCallbackRunnable(this));
            } else {
                task = new ImageLoadTask.ImageLoadTaskBuilder(url).setCallback(callback).build();
                ImageLoader.getTasks().put(url, task);

                Future future = ThreadUtils2.submitCallable(task);
                try {
                    // Blocks this worker for up to 10 000 ms; a timeout, an interruption or a
                    // failure inside call() lands in the catch and reports error code 402110.
                    LoadResult res = (LoadResult) future.get(10 * 1000, TimeUnit.MILLISECONDS);
                    if (res.error == null) {
                        // The success form is chosen by a URL suffix test: matching URLs get
                        // notifyFile with bytes and file, and the rest get notifyBitmap.
                        if (!url.endsWith(StringDecoder.decode(new byte[]{}, 116))) {
                            task.notifyBitmap(res.bitmap);
                        } else {
                            task.notifyFile(res.bytes, res.file);
                        }
                    } else {
                        task.notifyError(res.error);
                    }
                } catch (Exception e) {
                    if (task != null) {
                        task.notifyError(new VivoAdError(StringDecryptor.decryptString(new byte[]{}, 197), 402110));
                    }
                } finally {
                    // Runs on every path after a new task was started, including errors and
                    // timeouts.
                    ImageLoader.getHandler(imageLoader).post(new RemoveTaskRunnable(this));
                }
            }

        }
    }

}
