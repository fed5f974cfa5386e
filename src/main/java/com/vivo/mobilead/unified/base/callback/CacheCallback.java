package com.vivo.mobilead.unified.base.callback;

import android.graphics.Bitmap;

/** Receives an image read from the media cache, or null when it isn't there. */
public interface CacheCallback {

    void onResult(String url, Bitmap bitmap);
}
