/*
 * Buffers log lines in memory and writes them to one file in batches. Every public logging call
 * becomes a WriteTask on a single-thread executor. That task checks the file, adds a LogEntry to
 * the static queue, and then either schedules a delayed flush through a Handler on the main looper
 * or, once the queue reaches maxLogCount, flushes at once. The main-thread message only hands a
 * FlushTask back to the executor, so file checks, writes and deletes all run one at a time on that
 * worker thread. A file that is missing and cannot be created, or that is not a regular file,
 * turns the logger off with no way back on.
 */
package com.vivo.httpdns.log;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Process;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public final class FileLogger {

    private static final long DEFAULT_MAX_LOG_SIZE = 5242880L;

    private File logFile;

    /**
     * Once the file reaches this many bytes, the next flush opens it without append and so
     * truncates it; the default is 5 * 1024 * 1024 = 5242880 bytes.
     */
    private long maxLogSize = 5 * 1024 * 1024;   // 默认5m
    /**
     * Queue length that triggers an immediate flush instead of a timed one.
     */
    private int maxLogCount = 32;
    /**
     * Delay in milliseconds before a scheduled flush message is delivered on the main looper.
     */
    private long flushInterval = 60 * 1000;  // 默认60秒

    private String tag;

    /**
     * Cleared by WriteTask when the file is unusable; nothing sets it back to true, so every later
     * call is dropped in enqueue.
     */
    private boolean enabled = true;

    private ExecutorService executor;

    /**
     * Static, so every FileLogger instance shares it; WriteTask and FlushTask read and change it
     * on the executor thread.
     */
    private static LinkedList<LogEntry> logQueue = new LinkedList<>();

    /**
     * Created lazily by the first WriteTask that needs it and shared by all instances; it holds
     * only a weak reference to the FileLogger that created it.
     */
    private static Handler mainHandler;

    private static final String stringOne = StringDecoder.decode(new byte[]{}, 144);

    private static final String stringTwo = StringDecoder.decode(new byte[]{}, 93);

    private static final String stringThree = StringDecoder.decode(new byte[]{}, 120);

    private static final String stringFour = StringDecoder.decode(new byte[]{}, 6);

    private static final String stringFive = StringDecoder.decode(new byte[]{}, 168);

    public FileLogger(File logFile, String tag) {
        this.logFile = logFile;
        this.tag = tag;
        // One worker thread with an unbounded queue, so tasks run strictly in submission order and
        // a delete submitted after writes runs after them.
        executor = new ThreadPoolExecutor(1, 1, 60L,TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
    }

    /**
     * 记录日志
     */
    public void record(String pkgTag, String msg) {
        // The public logging methods differ only in the level label passed as the first argument
        // to enqueue.
        enqueue(StringDecoder.decode(new byte[]{}, 88), pkgTag, msg, null);
    }

    /**
     * 记录日志，附带异常链
     */
    public void recordWithThrowable(String pkgTag, String msg, Throwable throwable) {
        enqueue(StringDecryptor.decryptString(new byte[]{}, 164), pkgTag, msg, throwable);
    }

    /**
     * 记录日志
     */
    public void emit(String pkgTag, String msg) {
        enqueue(StringDecoder.decode(new byte[]{}, 26), pkgTag, msg, null);
    }

    /**
     * 记录日志，附带异常链
     */
    public void emitWithThrowable(String pkgTag, String msg, Throwable throwable) {
        enqueue(StringDecoder.decode(new byte[]{}, 255), pkgTag, msg, throwable);
    }

    /**
     * 记录日志
     */
    public void note(String pkgTag, String msg) {
        enqueue(StringDecryptor.decryptString(new byte[]{}, 225), pkgTag, msg, null);
    }

    /**
     * 记录日志，附带异常链
     */
    public void noteWithThrowable(String pkgTag, String msg, Throwable throwable) {
        enqueue(StringDecryptor.decryptString(new byte[]{}, 199), pkgTag, msg, throwable);
    }

    /**
     * 记录日志
     */
    public void trace(String pkgTag, String msg) {
        enqueue(StringDecoder.decode(new byte[]{}, 197), pkgTag, msg, null);
    }

    /**
     * 记录日志，附带异常链
     */
    public void traceWithThrowable(String pkgTag, String msg, Throwable throwable) {
        enqueue(StringDecoder.decode(new byte[]{}, 37), pkgTag, msg, throwable);
    }

    /**
     * 记录日志
     */
    public void report(String pkgTag, String msg) {
        enqueue(StringDecoder.decode(new byte[]{}, 24), pkgTag, msg, null);
    }

    /**
     * 记录日志，附带异常链
     */
    public void reportWithThrowable(String pkgTag, String msg, Throwable throwable) {
        enqueue(StringDecoder.decode(new byte[]{}, 112), pkgTag, msg, throwable);
    }


    public void setMaxLogSize(long maxLogSize) {
        this.maxLogSize = maxLogSize;
    }

    public void setMaxLogCount(int maxLogCount) {
        this.maxLogCount = maxLogCount;
    }

    public void setFlushInterval(long flushInterval) {
        this.flushInterval = flushInterval;
    }

    /**
     * 删除日志文件
     */
    public void deleteLogFile() {
        // Goes through the executor so it runs after writes and flushes that were already
        // submitted.
        executor.execute(new DeleteTask());
    }

    /**
     * Only the enabled check runs on the caller's thread; the entry's timestamp is also taken
     * here, because the WriteTask constructor builds the LogEntry.
     */
    private void enqueue(String label, String tag, String msg, Throwable throwable) {
        if (!enabled) return;
        executor.execute(new WriteTask(label, tag, msg, throwable));
    }

    /**
     * One buffered line; the timestamp is fixed at construction, so it records when the caller
     * logged rather than when the line reached the file.
     */
    public static class LogEntry {
        private String tag;
        private String message;
        private long timestamp;
        private String extra;
        private Throwable throwable;

        public LogEntry(String tag, String message, String extra, Throwable throwable) {
            this.timestamp = System.currentTimeMillis();
            this.tag = tag;
            this.message = message;
            this.extra = extra;
            this.throwable = throwable;
        }
    }

    /**
     * 写数据到文件
     */
    public class WriteTask implements Runnable {

        private LogEntry entry;

        public WriteTask(String label, String tag, String msg, Throwable throwable) {
            // Arguments shift by one field: the level label becomes entry.tag, the caller's tag
            // becomes message and the text becomes extra, and FlushTask writes them in that order.
            entry = new LogEntry(label, tag, msg, throwable);
        }

        @Override
        public void run() {

            // check log file
            if (logFile == null) {
                // invalid
                enabled = false;
            } else if (logFile.exists() && !logFile.isFile()) {
                // invalid
                enabled = false;
            } else {
                // try create
                try {
                    // createNewFile returns false when the name already exists, which also
                    // disables logging here; an IOException or SecurityException lands in the
                    // catch below.
                    if (!logFile.exists() && !logFile.createNewFile()) {
                        enabled = false;
                    }
                } catch (Exception e) {
                    enabled = false;
                }
            }


            // The file check runs before every entry, so a file removed by DeleteTask is recreated
            // on the next write.
            if (!enabled) return;

            logQueue.add(entry);

            // With maxLogCount 32, entries 1 to 31 only make sure that one flush message is
            // pending; entry 32 cancels it and flushes all 32 synchronously on this worker thread.
            if (logQueue.size() < maxLogCount) {
                // main handler 判断是否有消息在排队，没有则发送一个
                if (mainHandler == null) {
                    mainHandler = new MainHandler(FileLogger.this);
                }
                // hasMessages keeps at most one pending flush, so flushInterval counts from the
                // first entry of a batch, not from the latest.
                if (!mainHandler.hasMessages(MSG_FLUSH)) {
                    Message message = mainHandler.obtainMessage(MSG_FLUSH);
                    mainHandler.sendMessageDelayed(message, flushInterval);
                }
            } else {
                // stop time check
                if (mainHandler != null) {
                    mainHandler.removeMessages(MSG_FLUSH);
                }
                // Run directly rather than submitted, so the flush finishes before the next queued
                // task starts.
                new FlushTask().run();
            }

        }
    }

    public class FlushTask implements Runnable {

        @Override
        public void run() {
            // Entries are read by index up to this snapshot count.
            int logCount = logQueue.size();
            if (logCount <= 0) return;

            PrintWriter writer = null;
            try {
                // With the default limit, a file of 5242880 bytes is reopened with append false
                // and emptied before this batch is written.
                boolean append = logFile.length() < maxLogSize;
                writer = new PrintWriter(new FileOutputStream(logFile, append));

                SimpleDateFormat sdf = new SimpleDateFormat(StringDecoder.decode(new byte[]{}, 84), Locale.CHINA);

                for (int i = 0; i < logCount; i++) {
                    LogEntry entry = logQueue.get(i);
                    // Each line holds the formatted timestamp, the process id, this logger's tag,
                    // then entry.tag, entry.message and entry.extra, joined by fixed separators
                    // and followed by a terminator and, if present, the stack trace.
                    writer.write(sdf.format(new Date(entry.timestamp))
                            + StringDecryptor.decryptString(new byte[]{}, 75) + Process.myPid() + StringDecoder.decode(new byte[]{}, 60)
                            + tag + StringDecoder.decode(new byte[]{}, 78)
                            + entry.tag + StringDecryptor.decryptString(new byte[]{}, 206)
                            + entry.message + StringDecoder.decode(new byte[]{}, 116)
                            + entry.extra);
                    writer.write(StringDecryptor.decryptString(new byte[]{}, 43));
                    if (entry.throwable != null) {
                        entry.throwable.printStackTrace(writer);
                    }
                    // The clear only runs after the loop, so an exception leaves the whole queue
                    // in place for the next flush.
                    writer.flush();
                }

                // clear queue;
                logQueue.clear();
            } catch (Exception e) {
                // do nothing
            } finally {
                // Closing in finally releases the file even when writing threw.
                if (writer != null) writer.close();
            }
        }
    }


    public class DeleteTask implements Runnable {
        @Override
        public void run() {
            // Returns quietly when there is nothing to delete or when the path is not a regular
            // file.
            if (logFile == null || !logFile.exists() || !logFile.isFile()) return;

            try {
                boolean del = logFile.delete();
                if (!del) {
                    // A failed delete is only reported on standard output; the logger stays
                    // enabled.
                    System.out.println(StringDecoder.decode(new byte[]{}, 108));
                }
            } catch (Exception e) {
                // just ignore
            }
        }
    }

    private static final int MSG_FLUSH = 1;

    /**
     * Runs on the main looper; handling a flush there only resubmits work to the executor, so no
     * file I/O happens on the main thread.
     */
    public static class MainHandler extends Handler {

        /**
         * Weak, so a pending flush message does not keep a discarded FileLogger reachable; if that
         * logger has been collected, the message does nothing.
         */
        private WeakReference<FileLogger> owner;

        public MainHandler(FileLogger fileLogger) {
            super((Looper.getMainLooper()));
            owner = new WeakReference<>(fileLogger);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_FLUSH) {
                FileLogger fileLogger = owner.get();
                if (fileLogger != null) fileLogger.flushLogs();
            } else {
                super.handleMessage(msg);
            }
        }
    }

    /**
     * 写磁盘
     */
    public void flushLogs() {
        // Can also be called directly to force a flush, which runs after every task already
        // queued.
        executor.execute(new FlushTask());
    }

}
