package app.util3;

import android.os.SystemClock;

import com.rentatec.agh.xxy.wqe.dddtpClient;

import java.util.Date;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The app's server time: syncs once with an SNTP server through {@link dddtpClient}, then counts on from the
 * synced instant with the elapsed-realtime clock. The server's host comes from the system property
 * {@code timesync.server}; with no server set, nothing is synced and {@link #now()} stays at 0.
 */
public final class TimeSync {

    public static final String TAG = "TimeSync";

    public static final String SERVER_PROPERTY = "timesync.server";

    private static final int TIMEOUT_MS = 5000;

    private static final TimeSync INSTANCE = new TimeSync();

    public volatile boolean synced;

    private final dddtpClient client = new dddtpClient();

    private final AtomicBoolean syncing = new AtomicBoolean(false);

    private TimeSync() {
    }

    public static TimeSync getInstance() {
        return INSTANCE;
    }

    /** Starts one background sync with the configured server unless one is running; {@link #synced} tells the result. */
    public void syncWithServer() {
        final String server = System.getProperty(SERVER_PROPERTY, "");
        if (server.isEmpty() || !syncing.compareAndSet(false, true)) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (client.syncWithServer(server, TIMEOUT_MS)) {
                        synced = true;
                    }
                } finally {
                    syncing.set(false);
                }
            }
        }, TAG).start();
    }

    /** The server time, or the time 0 while no sync has succeeded. */
    public Date now() {
        if (!synced) {
            return new Date(0);
        }
        return new Date(client.getNetworkTime() + SystemClock.elapsedRealtime() - client.getLastReceiveElapsed());
    }

    public long elapsedRealtime() {
        return SystemClock.elapsedRealtime();
    }
}
