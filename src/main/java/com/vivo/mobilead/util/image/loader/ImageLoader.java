/*
 * Entry point for image loading, built as a lazily created singleton that owns a background
 * HandlerThread and a shared map from URL to task. loadWithCallback rejects an empty URL with
 * error 40219 on the main thread and otherwise hands a LoadRunnable to the IO pool, which does the
 * cache lookup and download. The handler is exposed so LoadRunnable can post follow-up work, and
 * the static tasks map lets a load find a task already running for the same URL.
 */
package com.vivo.mobilead.util.image.loader;

import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.vivo.mobilead.model.VivoAdError;
import com.vivo.mobilead.util.threads.ThreadUtils2;
import com.vivo.mobilead.util.image.loader.callback.ImageLoadCallback;
import com.vivo.mobilead.util.threads.SafeRunnable;

import java.util.concurrent.ConcurrentHashMap;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

/**
 * 使用说明：
 * <p>
 * 1.使用单例调用load接口，输入url来下载图片
 * <p>
 * 2.内部会进行缓存检索，如果缓存未命中，会从网络下载图片
 * <p>
 * 3.使用{@link #loadWithCallback(String, ImageLoadCallback)}可传入callback监听执行结果通知
 */

public class ImageLoader {
    private static volatile ImageLoader instance;
    private HandlerThread thread;
    private Handler handler;

    /**
     * Static and keyed by URL, so every loader instance sees the same entries.
     */
    private static ConcurrentHashMap<String, ImageLoadTask>
            tasks = new ConcurrentHashMap<>();

    private ImageLoader() {
        // The thread is started before its looper is taken, because getLooper returns null for a
        // thread that was never started.
        thread = new HandlerThread(StringDecryptor.decryptString(new byte[]{},13));
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    public static ConcurrentHashMap getTasks() {
        return tasks;
    }

    public static ImageLoader getInstance() {
        if (instance == null) {
            synchronized (ImageLoader.class) {
                if (instance == null) {
                    instance = new ImageLoader();
                }
            }
        }
        return instance;
    }

    public static Handler getHandler(ImageLoader loader) {
        return loader.handler;
    }

    /**
     * Loads without a callback, so nobody is notified of the result.
     */
    public void load(String url) {
        loadWithCallback(url, null);
    }

    public void loadWithCallback(final String url, final ImageLoadCallback callback) {
        // A null or empty URL fails fast with code 40219 on the main thread; with a null callback
        // nothing happens at all.
        if (TextUtils.isEmpty(url)){
            ThreadUtils2.runOnMainThread(new SafeRunnable() {
                @Override
                public void safelyRun() {
                    if (callback != null) {
                        callback.onError(new VivoAdError(StringDecoder.decode(new byte[]{}, 81), 40219));
                    }
                }
            });
            return;
        }
        ThreadUtils2.executeOnIoPool(new LoadRunnable(this, url, callback));
    }
}
