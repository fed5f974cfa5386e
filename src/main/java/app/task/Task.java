package app.task;

/** A unit of background work for {@link TaskExecutor}. */
public abstract class Task implements Runnable {

    public abstract void runTask();

    @Override
    public void run() {
        runTask();
    }
}
