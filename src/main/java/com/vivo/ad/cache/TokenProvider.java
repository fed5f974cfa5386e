/*
 * Returns the cached token and uses its age to decide whether to start a new request. A missing or
 * expired token is replaced with a fresh one from ConfigSync. A token older than only the refresh
 * interval is still returned, but a background refresh is started.
 */
package com.vivo.ad.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public class TokenProvider {


    /**
     * Synchronized on the class, so concurrent callers see the timestamp saved by the previous
     * caller and do not each start a request for the same stale token.
     */
    public synchronized static String getToken(Context context, SharedPreferences prefs) {
        CachePrefs cache = CachePrefs.create(context, prefs);
        long now = System.currentTimeMillis();
        String token = cache.getToken();
        long lastUpdate = cache.getTimestamp();
        // Math.abs makes a saved time in the future count as old as well. Example: now 10,000,000
        // ms and saved 9,000,000 ms give an age of 1000 s.
        long age = Math.abs(now-lastUpdate)/1000l;

        // With the defaults, an age of 30000 s exceeds 28800 and a new token is returned, while
        // 20000 s is under expiry but over 14400 and takes the refresh branch.
        if (TextUtils.isEmpty(token) || age > cache.getExpirySeconds()) {
            token = ConfigSync.startRequest(context, cache, now);
            if (Logger.enabled){
                String msg = StringDecoder.decode(new byte[0], 187)+token+StringDecryptor.decryptString(new byte[0], 184)+lastUpdate+StringDecoder.decode(new byte[0], 201)+cache.getExpirySeconds();
                Logger.logInfo(StringDecryptor.decryptString(new byte[0], 92), msg);
            }
        } else if (age > cache.getRefreshSeconds()) {
            // The new token is discarded and the old one returned, although saveToken has already
            // replaced the stored token and timestamp.
            ConfigSync.startRequest(context, cache, now);
            if (Logger.enabled){
                String msg = StringDecoder.decode(new byte[0], 180)+token+StringDecoder.decode(new byte[0], 242)+lastUpdate+StringDecryptor.decryptString(new byte[0], 248)+cache.getRefreshSeconds();
                Logger.logInfo(StringDecryptor.decryptString(new byte[0], 199), msg);
            }
        } else {

            if (Logger.enabled){
                String msg = StringDecryptor.decryptString(new byte[0], 43)+token+StringDecoder.decode(new byte[0], 209)+lastUpdate+StringDecryptor.decryptString(new byte[0], 252)+cache.getRefreshSeconds();
                Logger.logInfo(StringDecryptor.decryptString(new byte[0], 255), msg);
            }
        }

        return token;

    }
}
