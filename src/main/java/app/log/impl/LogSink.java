/*
 * Target for one log call: priority, tag, message and throwable.
 */
package app.log.impl;

public interface LogSink {

    void println(int priority, String tag, String msg, Throwable tr);
}
