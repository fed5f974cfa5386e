/*
 * Creates HandlerThreads whose OS priority is fixed at construction. The one-argument constructor
 * reads PriorityThread.priorityEnabled, picks background or default priority and logs the choice.
 * The two-argument constructor uses the given priority.
 */
package com.vivo.ic.dm.thread;

import android.os.HandlerThread;
import android.os.Process;

import com.vivo.ic.VLog;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

//增加开关控制线程优先级
public class PriorityHandlerThread extends HandlerThread {
    private static final String TAG = null;

    public PriorityHandlerThread(String name) {
        // The flag is read once here, so changing it later does not affect threads already built.
        super(name, isPriorityEnabled(name) ? Process.THREAD_PRIORITY_BACKGROUND : Process.THREAD_PRIORITY_DEFAULT);
    }

    private static boolean isPriorityEnabled(String name) {
        boolean enabled = PriorityThread.priorityEnabled; // default false
        String msg = StringDecryptor.decryptString(new byte[]{}, 193) +
                enabled + StringDecoder.decode(new byte[]{}, 4) + name;
        VLog.d(StringDecryptor.decryptString(new byte[]{}, 127), msg);
        return enabled;
    }

    public PriorityHandlerThread(String name, int priority) {
        super(name, priority);
    }
}
