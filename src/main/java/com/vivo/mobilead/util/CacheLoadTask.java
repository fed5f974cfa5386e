package com.vivo.mobilead.util;

import android.graphics.Bitmap;

import com.vivo.mobilead.cache2.ImageCache;
import com.vivo.mobilead.unified.base.callback.CacheCallback;

/** Loads a cached image, scaled down by the given sample size, and hands it to the callback. */
public class CacheLoadTask implements Runnable {

    private final String url;
    private final int sampleSize;
    private final CacheCallback callback;

    public CacheLoadTask(String url, int sampleSize, CacheCallback callback) {
        this.url = url;
        this.sampleSize = sampleSize;
        this.callback = callback;
    }

    @Override
    public void run() {
        Bitmap bitmap = ImageCache.getInstance().getSampledBitmap(url, sampleSize);
        if (callback != null) {
            callback.onResult(url, bitmap);
        }
    }
}
