/*
 * Measures how long this process has run, as the elapsed-realtime clock now minus the process
 * start on that same clock, so deep sleep counts and wall-clock changes do not.
 */
package app.util3;

import android.os.Process;
import android.os.SystemClock;

/** Time since this process started. */
public final class UptimeTracker {
    private static final UptimeTracker INSTANCE = new UptimeTracker();

    public static UptimeTracker instance() {
        return INSTANCE;
    }

    public long elapsedMillis() {
        return SystemClock.elapsedRealtime() - Process.getStartElapsedRealtime();
    }

    public long elapsedSeconds() {
        // Integer division truncates: 1999 ms gives 1.
        return elapsedMillis() / 1000;
    }
}
