package app.version;

import android.content.Context;

import app.version.listener.ResponseHandler;

/** Slot for the ad SDK that the host hands in; empty when there is none. */
public final class AdRegistry {
    public static Sdk sdk;

    public interface Sdk {
        void init(Context context, String appKey);

        void report(boolean success, String message);

        void setCallback(int timeoutSeconds, ResponseHandler handler);
    }
}
