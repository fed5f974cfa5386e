/*
 * A singleton that runs work either on a thread pool for plain tasks or on named HandlerThreads
 * for ordered tasks. getHandler creates named threads on demand, each wrapped in an
 * IdleQuitHandler that calls removeHandler after ten idle seconds. The next post with that name
 * then starts a fresh thread. The postMessage variants keep at most one pending message per id on
 * a thread.
 */
package com.vivo.ic.dm.thread;

import android.os.Handler;
import android.os.Message;

import com.vivo.ic.VLog;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public class ThreadManager {
    private static final String TAG = StringDecryptor.decryptString(new byte[]{}, 220);
    // 用 ConcurrentHashMap 实现并发安全
    private final ConcurrentHashMap<String, IdleQuitHandler> handlers = new ConcurrentHashMap<>();

    private static final int CORE_POOL_SIZE = 4;
    private static final int MAX_THREADS = Integer.MAX_VALUE;
    private static final int KEEP_ALIVE_SECONDS = 10;

    private final ExecutorService executor;
    private static ThreadManager instance;

    private static final ThreadFactory threadFactory = new ThreadFactory() {
        // 线程计数器
        private final AtomicInteger counter = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable r) {
            return new PriorityThread(r,
                    StringDecryptor.decryptString(new byte[]{}, 156) + counter.getAndIncrement());
        }
    };


    public static final int TYPE_NORMAL = 1;
    public static final int TYPE_URGENT = 2;

    // 私有构造：初始化线程池
    private ThreadManager() {
        // A SynchronousQueue holds no tasks, so each execute hands off to an idle thread or starts
        // a new one. With no thread limit, the pool never rejects a task and can grow without
        // bound.
        SynchronousQueue<Runnable> queue = new SynchronousQueue<>();
        ThreadPoolExecutor pool = new ThreadPoolExecutor(
                CORE_POOL_SIZE,
                MAX_THREADS,
                KEEP_ALIVE_SECONDS,
                TimeUnit.SECONDS,
                queue,
                threadFactory
        );
        // Core threads also expire after 10 idle seconds, so the pool can drop to zero threads.
        pool.allowCoreThreadTimeOut(true);
        executor = pool;
    }

    // 单例
    public static synchronized ThreadManager getInstance() {
        if (instance == null) {
            instance = new ThreadManager();
        }
        return instance;
    }

    // 对外提供 executor
    public ExecutorService getExecutor() {
        return executor;
    }

    // 获取 Handler，不存在时新建 HandlerThread 并放入 ConcurrentHashMap
    private synchronized Handler getHandler(String threadName) {
        // Because the method is synchronized, lookup and creation happen as one step, so two
        // callers with the same new name share one thread instead of starting two.
        Handler handler = handlers.get(threadName);
        if (handler == null) {
            String msg = StringDecryptor.decryptString(new byte[]{}, 199);
            VLog.d(StringDecryptor.decryptString(new byte[]{}, 92), msg + threadName);
            PriorityHandlerThread thread = new PriorityHandlerThread(threadName);
            thread.start();
            // getLooper blocks until the started thread has prepared its looper.
            IdleQuitHandler quitHandler = new IdleQuitHandler(threadName, thread.getLooper());
            handlers.put(threadName, quitHandler);
            return quitHandler;
        }
        return handler;
    }

    // 移除 Handler 并退出 Looper
    public synchronized void removeHandler(String threadName) {
        String msg = StringDecoder.decode(new byte[]{}, 148) + threadName;
        VLog.d(StringDecryptor.decryptString(new byte[]{}, 148), msg);
        Handler handler = handlers.remove(threadName);
        if (handler != null && handler.getLooper() != null) {
            // Quitting drops messages that are still queued; this normally runs on the handler's
            // own thread from its quit message.
            handler.getLooper().quit();
        }
    }


    public void post2(Runnable runnable, String threadName) {
        Handler handler = getHandler(threadName);
        handler.post(runnable);
    }

    public void postDelayed2(Runnable runnable, String threadName, long delayMillis) {
        Handler handler = getHandler(threadName);
        handler.postDelayed(runnable, delayMillis);
    }


    public void postMessage(Runnable runnable, String threadName, int messageId) {
        Handler handler = getHandler(threadName);
        // Removing by id first means a repeated call replaces the earlier pending task; for
        // example, two calls with id 3 before the first runs leave only the second runnable.
        handler.removeMessages(messageId);
        Message msg = Message.obtain(handler, runnable);
        msg.what = messageId;
        msg.sendToTarget();
    }


    public void postMessageDelayed(Runnable runnable, String threadName, int messageId, long timeMillis) {
        Handler handler = getHandler(threadName);
        handler.removeMessages(messageId);
        Message msg = Message.obtain(handler, runnable);
        msg.what = messageId;
        handler.sendMessageDelayed(msg, timeMillis);
    }

    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }
}
