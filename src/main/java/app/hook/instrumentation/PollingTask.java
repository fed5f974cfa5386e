package app.hook.instrumentation;

import java.util.concurrent.ScheduledFuture;

/**
 * Runs on a schedule until it is asked to stop; on its next run after that it cancels its schedule and tells
 * its listener (once).
 */
public class PollingTask implements Runnable {

    public interface CancelListener {
        void onCancel();
    }

    private volatile boolean stopRequested;
    private volatile ScheduledFuture<?> future;
    private volatile CancelListener listener;

    public void setStopRequested(boolean stopRequested) {
        this.stopRequested = stopRequested;
    }

    public void setFuture(ScheduledFuture<?> future) {
        this.future = future;
    }

    public void setListener(CancelListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        CancelListener current = listener;
        if (!stopRequested || future == null || current == null) {
            return;
        }
        future.cancel(false);
        listener = null;
        current.onCancel();
    }
}
