package com.vivo.mobilead.antifraud.thread;

/**
 * A task of the anti-fraud code. {@link #start} runs it on the {@link ThreadManager} thread of its type (at the
 * front of the queue or after a delay, dropping an earlier pending run when asked), or right away when it isn't
 * asynchronous.
 */
public abstract class TaskRunnable implements Runnable {

    private final boolean async;
    private final int threadType;
    private final boolean front;
    private final long delay;
    private final boolean cancelPending;

    public TaskRunnable(boolean async, int threadType) {
        this(async, threadType, false, 0L, false);
    }

    public TaskRunnable(boolean async, int threadType, boolean front, long delay, boolean cancelPending) {
        this.async = async;
        this.threadType = threadType;
        this.front = front;
        this.delay = delay;
        this.cancelPending = cancelPending;
    }

    public void start() {
        if (async) {
            ThreadManager.getInstance().postAt(this, threadType, front, delay, cancelPending);
        } else {
            run();
        }
    }

    @Override
    public abstract void run();
}
