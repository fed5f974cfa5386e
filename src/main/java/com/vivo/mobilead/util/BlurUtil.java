/*
 * Blurs a bitmap off the main thread and reports back on the main thread. blur runs boxBlur on a
 * background thread and posts the outcome to the main thread, where the callback gets either the
 * new bitmap or onFailed. boxBlur first shrinks the picture by the scale, which also cuts the
 * work, then averages each pixel with its square neighbourhood of the radius.
 */
package com.vivo.mobilead.util;

import android.graphics.Bitmap;

import com.vivo.mobilead.util.threads.SafeRunnable;
import com.vivo.mobilead.util.threads.ThreadUtils2;

/** Blurs a picture on a worker thread (a box blur of the radius, on the picture scaled by the scale). */
public final class BlurUtil {

    /** Gets the blurred picture on the main thread, or the failure. */
    public interface BlurCallback {
        void onBlurred(Bitmap bitmap);

        void onFailed();
    }

    private BlurUtil() {
    }

    public static void blur(final Bitmap source, final float scale, final int radius, final BlurCallback callback) {
        ThreadUtils2.runInBackground(new SafeRunnable() {
            @Override
            public void safelyRun() {
                Bitmap result = null;
                try {
                    // A RuntimeException or an OutOfMemoryError from the blur leaves result null,
                    // so the callback still hears once, through onFailed.
                    result = boxBlur(source, scale, radius);
                } catch (RuntimeException | OutOfMemoryError e) {
                    LogUtil.e("BlurUtil", "blur failed: " + e);
                }
                final Bitmap blurred = result;
                ThreadUtils2.runOnMainThread(new SafeRunnable() {
                    @Override
                    public void safelyRun() {
                        if (blurred == null) {
                            callback.onFailed();
                        } else {
                            callback.onBlurred(blurred);
                        }
                    }
                });
            }
        });
    }

    static Bitmap boxBlur(Bitmap source, float scale, int radius) {
        // The scaled size is rounded and kept at least 1. A 200×100 picture at scale 0.25 becomes
        // 50×25, and a scale that rounds to 0 still gives one pixel.
        int width = Math.max(1, Math.round(source.getWidth() * scale));
        int height = Math.max(1, Math.round(source.getHeight() * scale));
        // The copy is mutable and ARGB_8888, so setPixels can write to it and each int holds
        // alpha, red, green and blue in 8 bits apiece.
        Bitmap bitmap = Bitmap.createScaledBitmap(source, width, height, true).copy(Bitmap.Config.ARGB_8888, true);
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        int[] out = new int[pixels.length];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int a = 0;
                int r = 0;
                int g = 0;
                int b = 0;
                int count = 0;
                for (int dy = -radius; dy <= radius; dy++) {
                    // Neighbours past an edge are clamped to the nearest edge pixel, so every
                    // pixel averages (2r+1)² samples, which is 25 for radius 2. Radius 0 returns
                    // the scaled picture unchanged.
                    int yy = Math.min(height - 1, Math.max(0, y + dy));
                    for (int dx = -radius; dx <= radius; dx++) {
                        int pixel = pixels[yy * width + Math.min(width - 1, Math.max(0, x + dx))];
                        a += pixel >>> 24;
                        r += (pixel >> 16) & 0xFF;
                        g += (pixel >> 8) & 0xFF;
                        b += pixel & 0xFF;
                        count++;
                    }
                }
                out[y * width + x] = (a / count) << 24 | (r / count) << 16 | (g / count) << 8 | (b / count);
            }
        }
        bitmap.setPixels(out, 0, width, 0, 0, width, height);
        return bitmap;
    }
}
