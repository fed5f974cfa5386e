/*
 * Fans each log call out to two sinks: platformLogger, when set, gets the message whole, and a
 * LogSinkImpl gets it in chunks. The single instance is built lazily under a lock; tag
 * allow-listing and the force flag pass through to the sink.
 */
package app.log.impl;

import android.text.TextUtils;

import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

public class LogManager {

    public volatile static LogManager instance;
    public static ReentrantLock lock = new ReentrantLock();

    public LogSink platformLogger;

    public LogSinkImpl logSink = new LogSinkImpl();

    public static LogManager getInstance() {
        // The volatile field lets this unlocked check see a fully built instance; the recheck
        // under the lock stops two threads from both constructing one.
        if (instance == null) {
            lock.lock();
            if (instance == null) {
                instance = new LogManager();
            }
            lock.unlock();
        }
        return instance;
    }

    public void log(int priority, String tag, String msg, Throwable tr) {
        if (platformLogger != null) {
            platformLogger.println(priority, tag, msg, tr);
        }
        if (logSink != null) {
            if (!TextUtils.isEmpty(msg)) {
                String logMessage;
                // Long messages are split into chunks of 3000 characters; the last chunk takes the remainder
                int loopNum = msg.length() / 3000;

                // For 7500 characters loopNum is 2: the first chunk holds 3000 and the last the
                // remaining 4500, so only messages under 3000 characters go out whole.
                if (loopNum < 1) {
                    logMessage = msg;
                    logSink.println(priority, tag, logMessage, tr);
                } else {
                    int i = 0;
                    while (i < loopNum) {
                        if (i == loopNum - 1) {
                            logMessage = msg.substring(3000 * i);
                        } else {
                            logMessage = msg.substring(3000 * i, 3000 * (i + 1));
                        }
                        logSink.println(priority, tag, logMessage, tr);
                        i++;
                    }
                }
            }
        }

    }
    public void addAllowedTags(List<String> list) {
        LogSinkImpl.addAllowedTags(list);
    }

    public void setForceLog(boolean forcelog) {
        if (logSink != null) {
            logSink.setForceLog(forcelog);
        }
    }
}
