/*
 * Makes a random token, stores it with the current time, and hands it on one background thread to
 * a content provider call whose JSON reply may carry new interval settings. startRequest is the
 * entry point: it returns the token at once and the query runs later. The reply's two long second
 * counts go to CachePrefs.saveIntervals, and failures are only logged.
 */
package com.vivo.ad.cache;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfigSync {
    /**
     * Created on the first startRequest. With zero core threads and at most one thread, queued
     * tasks run one at a time in submit order, and an idle thread ends after 3 seconds.
     */
    private static ExecutorService executor;

    public static void requestConfig(final Context context, final String token, final CachePrefs cache) {
        queryConfig(context, token, cache);
    }

    /**
     * Runs on the executor thread. Any exception from the provider lookup, the call or reading the
     * reply is caught and logged here, so nothing reaches the caller.
     */
    private static void queryConfig(Context context, String token, CachePrefs cache) {
        boolean succeeded = false;

        try {
            Uri uri = Uri.parse(StringDecryptor.decryptString(new byte[0], 46));
            Bundle bundle = new Bundle();
            bundle.putString(StringDecryptor.decryptString(new byte[0], 145), token);
            // A null Bundle skips all processing and leaves succeeded false.
            Bundle result = context.getContentResolver().call(uri, StringDecoder.decode(new byte[0], 60), null, bundle);
            if (result != null) {
                String body = result.getString(StringDecryptor.decryptString(new byte[0], 139));
                Logger.logInfo(StringDecryptor.decryptString(new byte[0], 34), StringDecryptor.decryptString(new byte[0], 28) + body);
                if (!TextUtils.isEmpty(body)) {
                    // a non-empty response counts as handled, even if processing it fails
                    succeeded = true;
                    try {
                        JSONObject json = new JSONObject(body);
                        // refresh and expiry are read only for the log line below; only the two
                        // long values are saved.
                        int refresh = json.optInt(StringDecoder.decode(new byte[0], 226));
                        String expiry = json.optString(StringDecryptor.decryptString(new byte[0], 1));
                        // -1 stands for a missing field, and saveIntervals ignores any value that
                        // is not above zero.
                        long refreshSec = json.optLong(StringDecryptor.decryptString(new byte[0], 83), -1L);
                        long expirySec = json.optLong(StringDecoder.decode(new byte[0], 217), -1L);
                        cache.saveIntervals(refreshSec, expirySec);
                        Logger.logInfo(StringDecryptor.decryptString(new byte[0], 22), StringDecoder.decode(new byte[0], 71) + refresh + StringDecryptor.decryptString(new byte[0], 86) + expiry + StringDecryptor.decryptString(new byte[0], 70) + refreshSec + StringDecryptor.decryptString(new byte[0], 173) + expirySec);
                    } catch (JSONException json) {
                        Logger.logError(StringDecoder.decode(new byte[0], 171), StringDecoder.decode(new byte[0], 74), json);
                    }
                }
            }
        } catch (Exception ex) {
            Logger.logError(StringDecoder.decode(new byte[0], 130), StringDecoder.decode(new byte[0], 134), ex);
        }

        // Reached for a null result, an empty body, or an exception thrown before the body check.
        if (!succeeded) {
            Logger.logInfo(StringDecoder.decode(new byte[0], 173), StringDecryptor.decryptString(new byte[0], 6));
        }
    }

    public static String startRequest(final Context context, CachePrefs cache, long nowMillis) {
        // Math.abs leaves Integer.MIN_VALUE negative, so in that one case the token is
        // "-2147483648".
        final String token = Integer.toString(Math.abs(new Random().nextInt()));
        // The token is saved before the task is queued, so it is stored and returned even if the
        // later query fails.
        cache.saveToken(token, nowMillis);
        // This check is not synchronized itself; calls that come through the synchronized
        // TokenProvider.getToken do not overlap here.
        if (executor == null) {
            executor = new ThreadPoolExecutor(0, 1, 3L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
        }

        executor.submit(new Runnable() {
            @Override
            public void run() {
                ConfigSync.requestConfig(context, token, cache);
            }
        });
        // Returned before the queued query has run.
        return token;
    }
}
