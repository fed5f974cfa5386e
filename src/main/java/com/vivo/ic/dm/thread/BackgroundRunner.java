/*
 * Runs work on one process-wide background HandlerThread that the static initializer starts when
 * the class is first used. The post methods set that thread's Java priority, then run the task
 * inline when called on that thread with no delay, or else queue it on its Handler. postMessage
 * replaces any pending message that has the same id.
 */
package com.vivo.ic.dm.thread;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.Process;

import app.crypto.StringDecryptor;

/*
 * 全局后台 HandlerThread
 */

public class BackgroundRunner {


    private static HandlerThread thread;


    static {
        thread = new PriorityHandlerThread(StringDecryptor.decryptString(new byte[]{}, 223));
        thread.start();
        // handler is declared below with no initializer, so the value assigned here is the one
        // kept.
        handler = new Handler(thread.getLooper());
    }

    public static void postMessage(int messageId, Runnable runnable) {
        handler.removeMessages(messageId);
        Message msg = Message.obtain(handler, runnable);
        msg.what = messageId;
        msg.sendToTarget();
    }

    public static void post(Runnable runnable) {
        postWithPriorityDelayed(runnable, 0, 5);
    }

    public static void postWithPriority(Runnable runnable, int priority) {
        postWithPriorityDelayed(runnable, 0, priority);
    }

    public static void postWithPriorityDelayed(Runnable runnable, long delayTime, int priority) {

        // Thread.setPriority accepts only 1 to 10 and throws outside that range; post passes 5.
        thread.setPriority(priority);
        int backgroundId = thread.getThreadId();
        if (backgroundId == Process.myTid() && delayTime <= 0) {

            runnable.run();
        } else {
            handler.postDelayed(runnable, delayTime);
        }
    }

    public static void cancel(Runnable action) {
        handler.removeCallbacks(action);
    }

    private static Handler handler;

    public interface Callback2 {
        public void onResult(Object pStr);
    }

}
