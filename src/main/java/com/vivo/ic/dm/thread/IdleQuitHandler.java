/*
 * Wraps a Handler so its looper thread shuts itself down after ten seconds without work. Sends
 * pass through sendMessageAtTime, which records the latest scheduled time and cancels a pending
 * quit. After each dispatch, scheduleQuit arms a new quit message once that latest time has
 * passed. Handling the quit message unregisters the handler from ThreadManager, which quits the
 * looper.
 */
package com.vivo.ic.dm.thread;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import com.vivo.ic.VLog;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public class IdleQuitHandler extends Handler {
    private static final String TAG = null;
    private static final boolean DEBUG_ENABLED = true;  // 调试开关


    private static final int MSG_QUIT = -27;
    private static final int IDLE_TIMEOUT_MS = 10 * 1000;


    private final String name;
    private boolean quit = false;
    /**
     * This is the latest uptime at which a non-quit message was scheduled, and it is -1 until the
     * first send; the quit timer is first armed only after a message is dispatched.
     */
    private long lastMessageTime = -1;


    public IdleQuitHandler(String name, Looper looper) {
        super(looper);
        this.name = name;
        log(StringDecryptor.decryptString(new byte[]{}, 7));
    }

    /**
     * Schedules the quit timer if idle conditions are met
     */
    private void scheduleQuit() {
        if (quit) return;

        long now = SystemClock.uptimeMillis();
        long elapsed = now - lastMessageTime;
        log(StringDecoder.decode(new byte[]{}, 165) + elapsed +
                StringDecryptor.decryptString(new byte[]{}, 255));

        // A negative elapsed means a later message is still queued, so no timer is armed. For
        // example, dispatching at 5003 with a message due at 20000 waits, while a last scheduled
        // time of 5000 gives elapsed 3 and a quit at 15003.
        if (elapsed >= 0) {
            removeMessages(MSG_QUIT);
            sendEmptyMessageDelayed(MSG_QUIT, IDLE_TIMEOUT_MS);
        }
    }

    @Override
    public void dispatchMessage(Message msg) {
        log(StringDecoder.decode(new byte[]{}, 195) + msg.what);
        super.dispatchMessage(msg);
        scheduleQuit();
    }

    @Override
    public void handleMessage(Message msg) {
        log(StringDecryptor.decryptString(new byte[]{}, 144) + msg.what);

        if (msg.what == MSG_QUIT) {
            ThreadManager.getInstance().removeHandler(name);
            removeMessages(MSG_QUIT);
            // dispatchMessage calls scheduleQuit right after this returns, and this flag keeps it
            // from re-arming the timer.
            quit = true;
            return;
        }
        super.handleMessage(msg);
    }


    @Override
    public boolean sendMessageAtTime(Message msg, long uptimeMillis) {
        log(StringDecryptor.decryptString(new byte[]{}, 83) + msg.what);

        if (msg.what != MSG_QUIT) {
            if (lastMessageTime < uptimeMillis) {
                lastMessageTime = uptimeMillis;          // update timestamp
                removeMessages(MSG_QUIT);      // 清理旧定时器
            }
        }

        return super.sendMessageAtTime(msg, uptimeMillis);
    }

    // 带 Handler 名称前缀的调试日志
    private void log(String message) {
        if (DEBUG_ENABLED) {
            String formattedMsg = name + StringDecoder.decode(new byte[]{}, 134) + message;
            VLog.d(StringDecryptor.decryptString(new byte[]{}, 214), formattedMsg);
        }
    }
}
