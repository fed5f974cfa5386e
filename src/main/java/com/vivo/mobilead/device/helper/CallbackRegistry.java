/*
 * register passes ProviderUtils.getOaid to ThreadUtils2.executeOnIoPool and turns the outcome into
 * IdCallback calls: a non-empty id goes to onSuccess, while a null or empty id, or any Exception
 * thrown inside the task, goes to onError.
 */
package com.vivo.mobilead.device.helper;

import android.content.Context;
import android.text.TextUtils;

import com.vivo.mobilead.provider.ProviderUtils;
import com.vivo.mobilead.util.threads.ThreadUtils2;

/** Reads the OAID from the vendor's id provider off the main thread and hands it to the callback. */
public final class CallbackRegistry {

    private CallbackRegistry() {
    }

    public static void register(final Context context, final IdCallback callback) {
        // With no context or no callback, nothing is scheduled and neither callback method runs.
        if (context == null || callback == null) {
            return;
        }
        ThreadUtils2.executeOnIoPool(new Runnable() {
            @Override
            public void run() {
                try {
                    String oaid = ProviderUtils.getOaid(context);
                    if (TextUtils.isEmpty(oaid)) {
                        callback.onError(new IllegalStateException("the id provider gave no OAID"));
                    } else {
                        callback.onSuccess(oaid);
                    }
                } catch (Exception e) {
                    // This also catches an Exception thrown by callback.onSuccess, so the callback
                    // can then get onError after onSuccess.
                    callback.onError(e);
                }
            }
        });
    }
}
