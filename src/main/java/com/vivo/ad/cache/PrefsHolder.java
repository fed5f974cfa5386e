/*
 * Opens one private SharedPreferences store on first use and caches it for the whole process,
 * using double-checked locking.
 */
package com.vivo.ad.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.vivo.mobilead.unified.base.annotation.NonNull;

import app.crypto.StringDecryptor;

public class PrefsHolder {
    /**
     * volatile makes an instance assigned inside the lock visible to the first, unlocked check.
     */
    private static volatile SharedPreferences prefs;

    @NonNull
    public static SharedPreferences getPreferences(Context context) {
        if (prefs == null) {
            synchronized (PrefsHolder.class) {
                if (prefs == null) {
                    // The first caller's context decides which store is opened; later contexts are
                    // ignored.
                    prefs = context.getSharedPreferences(StringDecryptor.decryptString(new byte[0], 41), Context.MODE_PRIVATE);
                }
            }
        }
        return prefs;
    }
}
