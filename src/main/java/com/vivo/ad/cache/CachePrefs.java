/*
 * Keeps a token, the time it was saved and two second-count intervals in a SharedPreferences
 * store, returning fixed defaults when a value is absent. create picks the store, the getters read
 * with defaults, and each save method batches its writes into one apply.
 */
package com.vivo.ad.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.vivo.mobilead.unified.base.annotation.NonNull;
import com.vivo.mobilead.unified.base.annotation.Nullable;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public class CachePrefs {

    @NonNull
    private SharedPreferences preferences;


    private CachePrefs(@NonNull SharedPreferences preferences) {
        this.preferences = preferences;
    }

    /**
     * When preferences is null, the process-wide store from PrefsHolder is used instead, so
     * context only matters in that case.
     */
    public static CachePrefs create(Context context, @Nullable SharedPreferences preferences) {
        if (preferences == null) {
            preferences = PrefsHolder.getPreferences(context);
        }
        return new CachePrefs(preferences);
    }

    private SharedPreferences prefs() {
        return preferences;
    }

    public long getRefreshSeconds() {
        // The default of 14400 seconds (four hours) applies when nothing is stored under this key.
        return prefs().getLong(StringDecoder.decode(new byte[0], 4), 14400L);
    }

    @Nullable
    public String getToken() {
        return prefs().getString(StringDecryptor.decryptString(new byte[0], 210), null);
    }

    public long getTimestamp() {
        return prefs().getLong(StringDecoder.decode(new byte[0], 132), 0L);
    }

    public void saveIntervals(long refreshSeconds, long expirySeconds) {
        // Values of zero or below, such as the -1 ConfigSync passes for a missing field, are
        // skipped; if both are skipped, no editor is opened.
        if (refreshSeconds > 0 || expirySeconds > 0) {
            SharedPreferences.Editor editor = prefs().edit();
            if (refreshSeconds > 0) {
                editor.putLong(StringDecoder.decode(new byte[0], 162), refreshSeconds);
            }
            if (expirySeconds > 0) {
                editor.putLong(StringDecryptor.decryptString(new byte[0], 30), expirySeconds);
            }
            editor.apply();
        }
    }

    public void setTimestamp(long timestamp) {
        prefs().edit().putLong(StringDecryptor.decryptString(new byte[0], 99), timestamp).apply();
    }

    public long getExpirySeconds() {
        // The default of 28800 seconds (eight hours) applies when nothing is stored under this
        // key.
        return prefs().getLong(StringDecryptor.decryptString(new byte[0], 71), 28800L);
    }

    public void saveToken(String token, long timestamp) {
        // Token and timestamp share one editor, so a single apply writes both together.
        prefs().edit().putString(StringDecoder.decode(new byte[0], 211), token).putLong(StringDecoder.decode(new byte[0], 41), timestamp).apply();
    }
}
