/*
 * A Thread subclass whose constructors all forward to Thread. Its run lowers the thread to Android
 * background priority when the shared priorityEnabled switch is on, then runs the target.
 */
package com.vivo.ic.dm.thread;

import android.os.Process;

import com.vivo.ic.VLog;

import app.crypto.StringDecryptor;

//增加优先级开关，默认为false
public class PriorityThread extends Thread {
    private static final String TAG = StringDecryptor.decryptString(new byte[]{}, 173);
    /**
     * PriorityThread reads this when a thread starts running and PriorityHandlerThread reads it at
     * construction, so setting it affects only threads started or built afterwards.
     */
    public static boolean priorityEnabled = false;

    public PriorityThread() {
    }

    public PriorityThread(Runnable target) {
        super(target);
    }

    public PriorityThread(ThreadGroup group, Runnable target) {
        super(group, target);
    }

    public PriorityThread(String name) {
        super(name);
    }

    public PriorityThread(ThreadGroup group, String name) {
        super(group, name);
    }

    public PriorityThread(Runnable target, String name) {
        super(target, name);
    }

    public PriorityThread(ThreadGroup group, Runnable target, String name) {
        super(group, target, name);
    }

    public PriorityThread(ThreadGroup group, Runnable target, String name, long stackSize) {
        super(group, target, name, stackSize);
    }

    @Override
    public void run() {
        if (priorityEnabled) {
            // A failure to change priority is only logged, and the thread still runs its target.
            try {
                Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
            } catch (Exception e) {
                VLog.i(StringDecryptor.decryptString(new byte[]{}, 97),
                        StringDecryptor.decryptString(new byte[]{}, 170) +
                        e.getMessage());
            }
        }
        super.run();
    }
}
