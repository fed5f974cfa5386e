package com.vivo.mobilead.util.image.loader.callback;

import android.graphics.Bitmap;

import com.vivo.mobilead.model.VivoAdError;

import java.io.File;

/** Gets a loaded image: a bitmap, or for a GIF its bytes or file; or the error. */
public interface ImageLoadCallback {

    void onSuccess(String url, Bitmap bitmap);

    /** A GIF: its file, or its bytes below Android 9. Callers that show only bitmaps ignore it. */
    default void onSuccess(String url, byte[] bytes, File file) {
    }

    void onError(VivoAdError error);
}
