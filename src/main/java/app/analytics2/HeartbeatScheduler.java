/*
 * Runs a pass every minute on one scheduled thread, created on the first start call. Each pass
 * asks SyncManager to upload the waiting events, then the rows kept for retry.
 */
package app.analytics2;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import app.core.db.SyncManager;

/** Every minute, uploads the waiting events and the rows kept for retry. */
public final class HeartbeatScheduler {
    private static final HeartbeatScheduler INSTANCE = new HeartbeatScheduler();
    private ScheduledExecutorService timer;

    public static HeartbeatScheduler getInstance() {
        return INSTANCE;
    }

    /**
     * Later calls return at once while the timer exists, so only one schedule runs. The first pass
     * comes 60 seconds after start, and each later pass 60 seconds after the previous one ends.
     */
    public synchronized void start() {
        if (timer != null) {
            return;
        }
        timer = Executors.newSingleThreadScheduledExecutor();
        timer.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                flushPendingRecords();
                SyncManager.getInstance().uploadRetryRecords();
            }
        }, 60, 60, TimeUnit.SECONDS);
    }

    public void flushPendingRecords() {
        SyncManager.getInstance().startUpload();
    }
}
