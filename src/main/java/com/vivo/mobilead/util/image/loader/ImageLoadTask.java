/*
 * Downloads an image URL into ImageCache when it is not already cached, reads the cached result
 * back, and delivers it to callbacks on the main thread. LoadRunnable builds a task through
 * ImageLoadTaskBuilder, runs call() as a Callable, and then calls one of the notify methods with
 * the result. Further callbacks for the same URL can be attached with addCallback. Each notify
 * method posts one runnable per callback and then empties the callback list.
 */
package com.vivo.mobilead.util.image.loader;

import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;

import com.vivo.mobilead.cache2.ImageCache;
import com.vivo.mobilead.model.LoadResult;
import com.vivo.mobilead.model.VivoAdError;
import com.vivo.mobilead.net.DownloadRequest2;
import com.vivo.mobilead.net.HttpRequest;
import com.vivo.mobilead.net.RequestException;
import com.vivo.mobilead.unified.base.annotation.NonNull;
import com.vivo.mobilead.util.LogUtil;
import com.vivo.mobilead.util.image.loader.callback.ImageLoadCallback;
import com.vivo.mobilead.util.threads.SafeRunnable;
import com.vivo.mobilead.util.threads.ThreadUtils2;

import java.io.File;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.Callable;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public class ImageLoadTask implements Callable<LoadResult> {

   /**
    * Source of the URL and of the optional first callback.
    */
   public ImageLoadTaskBuilder request;
    /**
     * A Vector, seeded with the builder's callback when one is set; addCallback appends to it.
     */
    public List<ImageLoadCallback> callbacks;

    public ImageLoadTask(ImageLoadTaskBuilder builder) {
        request = builder;
        callbacks = new Vector<>();
        if (ImageLoadTaskBuilder.getCallback(builder) != null) {
            callbacks.add(ImageLoadTaskBuilder.getCallback(builder));
        }
    }


    /**
     * Returns a LoadResult with either an error or the cached image form, and never throws a
     * RequestException.
     */
    @Override
    public LoadResult call() {
        String url = ImageLoadTaskBuilder.getUrl(request);

        // Whether the image is a gif comes only from the URL suffix; an empty URL is treated as
        // not a gif.
        boolean isGif = !TextUtils.isEmpty(url) && 
                url.endsWith(StringDecoder.decode(new byte[]{}, 230));

        // A URL already in the cache skips the network and goes straight to reading the cache.
        boolean isCached = ImageCache.getInstance().containsPrimary(url);
        LoadResult result = new LoadResult();
        if (!isCached) {
            DownloadRequest2 downloadRequest = new DownloadRequest2(url,null);
            HttpRequest httpRequest = new HttpRequest(downloadRequest);
            try {
                Object res = httpRequest.executeWithRetry(1);
                // A response that is not a DownloadRequest2.Result counts as success and falls
                // through to the cache read.
                if (res instanceof DownloadRequest2.Result){
                    DownloadRequest2.Result r = (DownloadRequest2.Result)res;
                    // A failed download returns error code 40214 with no image fields set.
                    if (!r.success){
                        result.error = new VivoAdError(StringDecryptor.decryptString(new byte[]{}, 16), 40214);
                        return result;
                    }
                }
            } catch (RequestException e) {
                LogUtil.error(StringDecoder.decode(new byte[]{}, 76), StringDecryptor.decryptString(new byte[]{}, 211) + e.getMessage());
                // A request exception maps to the same code 40214.
                result.error = new VivoAdError(StringDecryptor.decryptString(new byte[]{}, 226), 40214);
                return result;
            }
        }
        // Non-gif images are read as a Bitmap; gifs as a File on API 28 and above and as raw bytes
        // below that, so at most one image field is filled.
        if (!isGif) {
            result.bitmap = ImageCache.getInstance().getBitmap(url);
        } else {
            // gif
            if (Build.VERSION.SDK_INT >= 28) {
                result.file = ImageCache.getInstance().getFile(url);
            } else {
                result.bytes = ImageCache.getInstance().readBytes(url);
            }
        }

        return result;
    }

    public void addCallback(ImageLoadCallback callback) {
        callbacks.add(callback);
    }

    /**
     * Each callback gets onSuccess with the request URL on the main thread; an exception during
     * the loop is logged rather than thrown.
     */
    public void notifyBitmap(final Bitmap bitmap) {
        try {
            for (final ImageLoadCallback callback : callbacks) {
                if (callback != null) {
                    post(new SafeRunnable() {
                        @Override
                        public void safelyRun() {
                            callback.onSuccess(ImageLoadTaskBuilder.getUrl(request), bitmap);
                        }
                    });
                }
            }
            callbacks.clear();
        } catch (Exception e) {
            LogUtil.error(StringDecryptor.decryptString(new byte[]{}, 184), e.getMessage());
        }
    }

    public void notifyFile(final byte[] bytes, final File file) {
        try {
            for (final ImageLoadCallback callback : callbacks) {
                if (callback != null) {
                    post(new SafeRunnable() {
                        @Override
                        public void safelyRun() {
                            callback.onSuccess(ImageLoadTaskBuilder.getUrl(request), bytes, file);
                        }
                    });
                }
            }
            callbacks.clear();

        } catch (Exception e) {
            LogUtil.error(StringDecryptor.decryptString(new byte[]{}, 65), e.getMessage());
        }

    }

    /**
     * Unlike the two success paths, this loop does not catch exceptions.
     */
    public void notifyError(final VivoAdError error) {
        for (final ImageLoadCallback callback : callbacks) {
            if (callback != null) {
                post(new SafeRunnable() {
                    @Override
                    public void safelyRun() {
                        callback.onError(error);
                    }
                });
            }
        }
        callbacks.clear();
    }

    private void post(SafeRunnable runnable) {
        ThreadUtils2.runOnMainThread(runnable);
    }

    /**
     * The constructor sets the URL and setCallback is optional; the static getters give
     * ImageLoadTask access to the private fields.
     */
    public static class ImageLoadTaskBuilder {
        @NonNull
        private String url;
        private ImageLoadCallback callback;

        public ImageLoadTaskBuilder(String url) {
            this.setUrl(url);
        }

        public static ImageLoadCallback getCallback(ImageLoadTaskBuilder builder) {
            return builder.callback;
        }

        public static String getUrl(ImageLoadTaskBuilder builder) {
            return builder.url;
        }

        public ImageLoadTaskBuilder setUrl(String url) {
            this.url = url;
            return this;
        }

        public ImageLoadTaskBuilder setCallback(ImageLoadCallback callback) {
            this.callback = callback;
            return this;
        }

        public ImageLoadTask build() {
            return new ImageLoadTask(this);
        }
    }
}
