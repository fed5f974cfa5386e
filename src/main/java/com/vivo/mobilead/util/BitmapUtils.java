/*
 * Reads the SDK's pictures from the app's assets by name. Every getter here comes down to
 * getBitmapFromAssets, and the drawable getters wrap its bitmap in a BitmapDrawable tied to the
 * context's resources. A null context, a null or empty name, a missing asset, or a file
 * BitmapFactory can't decode all give null instead of an exception.
 */
package com.vivo.mobilead.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.IOException;
import java.io.InputStream;

/** The SDK's own pictures (icons, stars, placeholders), read from the app's assets by name; null when missing. */
public final class BitmapUtils {

    private BitmapUtils() {
    }

    public static Bitmap getBitmapFromAssets(Context context, String name) {
        if (context == null || name == null || name.isEmpty()) {
            return null;
        }
        // Try-with-resources closes the asset stream whether decoding succeeds or not, and an
        // IOException from opening it yields null.
        try (InputStream input = context.getAssets().open(name)) {
            return BitmapFactory.decodeStream(input);
        } catch (IOException e) {
            return null;
        }
    }

    public static Drawable getDrawableFromAssets(Context context, String name) {
        Bitmap bitmap = getBitmapFromAssets(context, name);
        // The null check passes a missing picture on as null instead of wrapping it.
        return bitmap == null ? null : new BitmapDrawable(context.getResources(), bitmap);
    }

    public static Bitmap getBitmap(Context context, String name) {
        return getBitmapFromAssets(context, name);
    }

    public static Bitmap loadBitmap(Context context, String name) {
        return getBitmapFromAssets(context, name);
    }

    public static Drawable getDrawable(Context context, String name) {
        return getDrawableFromAssets(context, name);
    }

    public static Drawable loadDrawable(Context context, String name) {
        return getDrawableFromAssets(context, name);
    }
}
