package com.vivo.mobilead.util.image.loader.listener;

import android.graphics.Bitmap;

import com.vivo.mobilead.model.VivoAdError;
import com.vivo.mobilead.util.image.loader.callback.ImageLoadCallback;

import java.io.File;

/** An image load's callback whose users take only the cases they show: a bitmap, an animated image, a failure. */
public abstract class ImageLoadCallback2 implements ImageLoadCallback {

    @Override
    public void onSuccess(String url, Bitmap bitmap) {
        onBitmapLoaded(url, bitmap);
    }

    @Override
    public void onSuccess(String url, byte[] bytes, File file) {
        onGifLoaded(url, bytes, file);
    }

    @Override
    public void onError(VivoAdError error) {
        onFail(error);
    }

    public void onBitmapLoaded(String url, Bitmap bitmap) {
    }

    public void onGifLoaded(String url, byte[] bytes, File file) {
    }

    public void onFail(VivoAdError error) {
    }
}
