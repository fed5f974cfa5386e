/*
 * Builds a cached executor whose threads come from a factory that gives every thread one fixed
 * name and daemon flag.
 */
package com.vivo.httpdns.manager;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import app.crypto.StringDecryptor;

public class ThreadPoolUtils {

    public synchronized static ExecutorService newCachedThreadPool() {
        // Zero core threads and a SynchronousQueue mean each task goes straight to an idle thread
        // or a new one, with no upper bound; idle threads exit after 60 seconds.
        return new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60L, TimeUnit.SECONDS, new SynchronousQueue<Runnable>(), newThreadFactory(StringDecryptor.decryptString(new byte[]{}, 194), false));
    }

    public static ThreadFactory newThreadFactory(final String threadName, final boolean daemon) {
        return new ThreadFactory() {
            @Override
            public Thread newThread(Runnable runnable) {
                Thread result = new Thread(runnable, threadName);
                result.setDaemon(daemon);
                return result;
            }
        };
    }
}
