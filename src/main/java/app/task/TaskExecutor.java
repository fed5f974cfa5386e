package app.task;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Background work: a fixed pool for short tasks and a cached pool for long ones. */
public final class TaskExecutor {
    private static final TaskExecutor INSTANCE = new TaskExecutor();
    private final ExecutorService pool = Executors.newFixedThreadPool(4);
    private final ExecutorService cached = Executors.newCachedThreadPool();

    public static TaskExecutor getInstance() {
        return INSTANCE;
    }

    public void execute(Runnable task) {
        pool.execute(task);
    }

    public void executeCached(Runnable task) {
        cached.execute(task);
    }
}
