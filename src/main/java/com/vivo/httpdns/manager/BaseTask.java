package com.vivo.httpdns.manager;

/**
 * A named unit of background work: while it runs, its thread carries the task's name.
 */
public abstract class BaseTask implements Runnable {

    private final String name;

    public BaseTask(String format, Object[] args) {
        this.name = args == null || args.length == 0 ? format : String.format(format, args);
    }

    @Override
    public final void run() {
        Thread thread = Thread.currentThread();
        String oldName = thread.getName();
        if (!name.isEmpty()) {
            thread.setName(name);
        }
        try {
            runTask();
        } finally {
            thread.setName(oldName);
        }
    }

    public abstract void runTask();
}
