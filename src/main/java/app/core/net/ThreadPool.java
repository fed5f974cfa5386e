package app.core.net;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** One background thread for the analytics database and uploads, so that they run in order. */
public final class ThreadPool {
    private static final ThreadPool INSTANCE = new ThreadPool();
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static ThreadPool getInstance() {
        return INSTANCE;
    }

    public void execute2(Runnable task) {
        executor.execute(task);
    }
}
