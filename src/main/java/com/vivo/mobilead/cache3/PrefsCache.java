/*
 * Keeps string values in one private SharedPreferences file, reached through a lazily created,
 * process-wide singleton. The file is opened once, in the constructor, from the context held by
 * AdContextManager. If that context is null when getInstance first runs, prefs stays null for the
 * life of the instance. In that case put and clear do nothing and get returns an empty string.
 */
package com.vivo.mobilead.cache3;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.vivo.mobilead.manager.AdContextManager;

import app.crypto.StringDecryptor;

public class PrefsCache {
    private SharedPreferences prefs;
    private static volatile PrefsCache instance;

    private PrefsCache() {
        if (AdContextManager.getInstance().getContext() != null) {
            prefs = AdContextManager.getInstance().getContext().getSharedPreferences(
                    StringDecryptor.decryptString(new byte[]{}, 141), Context.MODE_PRIVATE);
        }
    }

    public static PrefsCache getInstance() {
        // Double-checked locking: the volatile field lets later callers skip the lock, and the
        // second null check stops two threads from each building an instance.
        if (instance == null) {
            synchronized (PrefsCache.class) {
                if (instance == null) {
                    instance = new PrefsCache();
                }
            }
        }
        return instance;
    }

    public void put(String field, String jsonInfo) {
        if (prefs == null) {
            return;
        }
        // commit writes synchronously and blocks until the value is stored, so a get right after
        // put sees the new value.
        prefs.edit().putString(field, jsonInfo).commit();
    }

    public String get(String field) {
        if (prefs == null) {
            return "";
        }
        return prefs.getString(field, "");

    }

    /**
     * 清空缓存数据
     */
    public void clear() {
        if (prefs == null) {
            return;
        }

        // Writes only when the value read is non-empty, and it stores an empty string rather than
        // removing an entry.
        String value = prefs.getString(StringDecryptor.decryptString(new byte[]{}, 95), "");
        // 移除缓存数据
        if (!TextUtils.isEmpty(value)) {
            prefs.edit().putString(StringDecryptor.decryptString(new byte[]{}, 96), "").commit();
        }
    }
}
