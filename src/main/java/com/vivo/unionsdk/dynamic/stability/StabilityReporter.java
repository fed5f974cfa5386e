package com.vivo.unionsdk.dynamic.stability;

import android.content.Context;

import com.vivo.unionsdk.utils.LOG;

/**
 * Logs how loading, installing and starting the clients went.
 */
public final class StabilityReporter {

    private StabilityReporter() {
    }

    /** How long the client took to load, to init, and the whole init call. */
    public static class StabilityRecord {
        public long loadDuration;
        public long initDuration;
        public long totalDuration;

        @Override
        public String toString() {
            return "load " + loadDuration + " ms, init " + initDuration + " ms, total " + totalDuration + " ms";
        }
    }

    /** The client was loaded with the given error type (0 plugin, 1-3 degraded to the default client). */
    public static void report(Context context, int errorType, StabilityRecord record) {
        LOG.i("StabilityReporter", "client loaded, error type " + errorType + ", " + record);
    }

    public static void report(Context context, int errorType, String pluginName, int source) {
        LOG.i("StabilityReporter", "plugin " + pluginName + " from " + source + ", error type " + errorType);
    }

    /** A plugin download started. */
    public static void report(Context context, String version) {
        LOG.i("StabilityReporter", "plugin download, version " + version);
    }

    /** A plugin install ended: result 0 ok, 1 failed, with the installer's error code. */
    public static void report(Context context, int result, int errorCode, String version) {
        LOG.i("StabilityReporter", "plugin install " + (result == 0 ? "ok" : "failed") + ", code " + errorCode + ", version " + version);
    }
}
