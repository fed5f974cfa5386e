/*
 * Routes log calls from the static level methods (verbose through error) into writeChunks.
 * writeChunks adds optional tag, app-name and thread prefixes, splits the text into 4000-character
 * pieces and passes each piece to printLog. printLog writes to LogHelper and, once init has
 * created one, to a FileLogger. The switches are read once from system properties in the static
 * initializer, while init later sets the app name, the debuggable flag and the file logger. Calls
 * made before init therefore log with an empty app name and produce no file output.
 */
package com.vivo.httpdns.log;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;

import com.vivo.httpdns.util.SystemPropertyReader;

import java.io.File;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;
import app.log.LogHelper;

/**
 * HttpDns日志
 */
public final class HttpDnsLogger {
    /**
     * True only in the test environment and when system or file logging is switched on; this class
     * uses it to guard its own diagnostic messages.
     */
    public static final boolean debugLogEnabled;
    public static final boolean isSandbox;
    public static final boolean isTestEnv;
    private static final boolean fileLogEnabled;
    private static final boolean logToSystem;
    private static final boolean showAppName;
    private static final boolean showTag;
    private static final boolean showThread;
    private static final String stringEight;
    private static final String stringFive;
    private static final String stringFour;
    private static final String stringNine;
    private static final String stringOne;
    private static final String stringSeven;
    private static final String stringSix;
    private static final String stringThree;
    private static final String stringTen;
    private static final String stringTwo;
    private static String appName;
    private static boolean appDebuggable;
    /**
     * Megabytes read from a system property, defaulting to -1; init clamps it to between 5 and 100
     * before use.
     */
    private static final int logSizeMb;
    /**
     * Set at most once, by init, under the class lock; until then printLog skips file output and
     * flush returns false.
     */
    private static FileLogger fileWriter;

    static {
        // Each switch below is read once at class load, so changing the system properties later
        // has no effect until the process restarts.
        String systemProperty = SystemPropertyReader.getSystemProperty(StringDecryptor.decryptString(new byte[]{}, 44), StringDecryptor.decryptString(new byte[]{}, 105));
        boolean systemLog = StringDecoder.decode(new byte[]{}, 31).equals(systemProperty);
        logToSystem = systemLog;
        appDebuggable = false;
        boolean fileLog = SystemPropertyReader.getBooleanProperty(StringDecoder.decode(new byte[]{}, 37), false);
        fileLogEnabled = fileLog;
        logSizeMb = SystemPropertyReader.getIntProperty(StringDecoder.decode(new byte[]{}, 218), -1);
        showTag = SystemPropertyReader.getBooleanProperty(StringDecoder.decode(new byte[]{}, 137), true);
        showThread = SystemPropertyReader.getBooleanProperty(StringDecoder.decode(new byte[]{}, 166), true);
        showAppName = SystemPropertyReader.getBooleanProperty(StringDecryptor.decryptString(new byte[]{}, 92), true);
        isTestEnv = SystemPropertyReader.getSystemProperty(StringDecoder.decode(new byte[]{}, 71), StringDecoder.decode(new byte[]{}, 226)).equals(StringDecoder.decode(new byte[]{}, 96));
        // Test environment alone is not enough: with both system and file logging off, this stays
        // false even when isTestEnv is true.
        debugLogEnabled = isTestEnv && (systemLog || fileLog);
        isSandbox = SystemPropertyReader.getSystemProperty(StringDecryptor.decryptString(new byte[]{}, 51), StringDecoder.decode(new byte[]{}, 111)).equals(StringDecryptor.decryptString(new byte[]{}, 198));
        appName = "";
        fileWriter = null;
        stringOne = StringDecryptor.decryptString(new byte[]{}, 92);
        stringTwo = StringDecryptor.decryptString(new byte[]{}, 91);
        stringThree = StringDecoder.decode(new byte[]{}, 28);
        stringFour = StringDecryptor.decryptString(new byte[]{}, 158);
        stringFive = StringDecoder.decode(new byte[]{}, 8);
        stringSix = StringDecryptor.decryptString(new byte[]{}, 95);
        stringSeven = StringDecryptor.decryptString(new byte[]{}, 69);
        stringEight = StringDecryptor.decryptString(new byte[]{}, 40);
        stringNine = StringDecoder.decode(new byte[]{}, 63);
        stringTen = StringDecryptor.decryptString(new byte[]{}, 66);
    }

    /**
     * On any exception reading the application info, the result stays false and the failure is
     * logged only when debugLogEnabled is set.
     */
    private static boolean checkAppDebuggable(Context context) {
        boolean debuggable = false;
        try {
            // ApplicationInfo.FLAG_DEBUGGABLE
            debuggable = (context.getApplicationInfo().flags & 2) != 0;
        } catch (Exception e) {
            if (debugLogEnabled) {
                info(StringDecryptor.decryptString(new byte[]{}, 122), StringDecoder.decode(new byte[]{}, 127), e);
            }
        }
        if (debugLogEnabled) {
            info(StringDecoder.decode(new byte[]{}, 254), StringDecryptor.decryptString(new byte[]{}, 29) + debuggable);
        }
        return debuggable;
    }

    public static void debug(String tag, String msg, Throwable th) {
        writeChunks(3, tag, msg, th);
    }

    public static void error(String tag, String msg) {
        writeChunks(6, tag, msg, null);
    }

    private static String formatMessage(String tag, String msg) {
        // Each prefix section is included only when its show flag is set, and the thread section
        // carries both the thread id and the name. appName is empty until init runs.
        return new StringBuilder().append(showTag ? StringDecoder.decode(new byte[]{}, 214) + tag + StringDecryptor.decryptString(new byte[]{}, 171) : "").append(showAppName ? StringDecryptor.decryptString(new byte[]{}, 58) + appName + StringDecryptor.decryptString(new byte[]{}, 240) : "").append(showThread ? StringDecoder.decode(new byte[]{}, 27) + Thread.currentThread().getId() + StringDecryptor.decryptString(new byte[]{}, 80) + Thread.currentThread().getName() + StringDecryptor.decryptString(new byte[]{}, 152) : "").append(msg).toString();
    }

    public static void info(String tag, String msg) {
        writeChunks(4, tag, msg, null);
    }

    public static void warn(String tag, String msg, Throwable th) {
        writeChunks(5, tag, msg, th);
    }

    public static boolean flush() {
        FileLogger fileLogger = fileWriter;
        if (fileLogger == null) {
            return false;
        }
        fileLogger.flushLogs();
        return true;
    }

    private static void writeChunks(int level, String tag, String msg, Throwable th) {
        String formatMessage = formatMessage(tag, msg);
        // When showTag is on, the caller's tag is already inside the formatted text, so a fixed
        // tag replaces it; otherwise the caller's tag is passed through.
        String logTag = showTag ? StringDecryptor.decryptString(new byte[]{}, 82) : tag;
        // Split the message into chunks of 4000 characters
        int offset = 0;
        // A 9000-character message produces three calls covering 0-4000, 4000-8000 and 8000-9000.
        // An exactly 4000-character message produces one call, and an empty message produces none.
        // th is passed again with every chunk.
        while (offset < formatMessage.length()) {
            printLog(level, logTag, formatMessage.length() < offset + 4000 ? formatMessage.substring(offset) : formatMessage.substring(offset, offset + 4000), th);
            offset += 4000;
        }
    }

    public static boolean isAppDebuggable() {
        return appDebuggable;
    }

    // Levels follow android.util.Log priorities: 2 VERBOSE, 3 DEBUG, 4 INFO, 5 WARN, 6 ERROR
    private static void printLog(int level, String tag, String msg, Throwable th) {
        // Any exception from the output calls is caught and reported through android.util.Log, so
        // a logging failure never reaches the caller.
        try {
            switch (level) {
                case 2:
                    // Only VERBOSE and DEBUG check logToSystem; INFO, WARN and ERROR always go to
                    // LogHelper.
                    if (logToSystem) {
                        if (th == null) {
                            LogHelper.v(tag, msg);
                        } else {
                            LogHelper.v(tag, msg, th);
                        }
                    }
                    FileLogger fileLogger = fileWriter;
                    if (fileLogger != null) {
                        fileLogger.noteWithThrowable(tag, msg, th);
                        return;
                    }
                    return;
                case 3:
                    if (logToSystem) {
                        if (th == null) {
                            LogHelper.d(tag, msg);
                        } else {
                            LogHelper.d(tag, msg, th);
                        }
                    }
                    FileLogger fileLogger2 = fileWriter;
                    if (fileLogger2 != null) {
                        fileLogger2.emitWithThrowable(tag, msg, th);
                        return;
                    }
                    return;
                case 4:
                    if (th == null) {
                        LogHelper.i(tag, msg);
                    } else {
                        LogHelper.i(tag, msg, th);
                    }
                    FileLogger fileLogger3 = fileWriter;
                    if (fileLogger3 != null) {
                        fileLogger3.recordWithThrowable(tag, msg, th);
                        return;
                    }
                    return;
                case 5:
                    if (th == null) {
                        LogHelper.w(tag, msg);
                    } else {
                        LogHelper.w(tag, msg, th);
                    }
                    FileLogger fileLogger4 = fileWriter;
                    if (fileLogger4 != null) {
                        fileLogger4.traceWithThrowable(tag, msg, th);
                        return;
                    }
                    return;
                case 6:
                    if (th == null) {
                        LogHelper.e(tag, msg);
                    } else {
                        LogHelper.e(tag, msg, th);
                    }
                    FileLogger fileLogger5 = fileWriter;
                    if (fileLogger5 != null) {
                        fileLogger5.reportWithThrowable(tag, msg, th);
                        return;
                    }
                    return;
                // Priorities outside 2 to 6 are dropped with no output at all.
                default:
                    return;
            }
        } catch (Exception e) {
            Log.e(StringDecryptor.decryptString(new byte[]{}, 116), StringDecoder.decode(new byte[]{}, 37) + e);
        }
    }

    public static void verbose(String tag, String msg, Throwable th) {
        writeChunks(2, tag, msg, th);
    }

    public static void init(@NonNull Context context, boolean enableFileLog) {
        // A null context skips both the app-name setup and file logging, leaving earlier values
        // unchanged.
        if (context != null) {
            appDebuggable = checkAppDebuggable(context);
            Context applicationContext = context.getApplicationContext();
            String packageName = applicationContext.getPackageName();
            int lastIndexOf = packageName.lastIndexOf(StringDecryptor.decryptString(new byte[]{}, 7));
            // If the separator is found after the first character, only the text after its last
            // occurrence is kept. If it is absent (-1) or found at index 0, the whole package name
            // is used.
            if (lastIndexOf > 0) {
                appName = packageName.substring(lastIndexOf + 1);
            } else {
                appName = packageName;
            }
            // The application context is used from here on, so the FileLogger does not keep the
            // caller's context.
            context = applicationContext;
        }
        // File logging starts when either the system property or the caller asks for it.
        if ((fileLogEnabled || enableFileLog) && context != null) {
            synchronized (HttpDnsLogger.class) {
                // The check runs inside the lock, so concurrent init calls create only one
                // FileLogger; later calls keep the first one.
                if (fileWriter == null) {
                    File logDir = context.getExternalFilesDir(StringDecoder.decode(new byte[]{81, 106, 90, 67, 77, 104, 57, 55, 70, 87, 90, 76, 74, 48, 103, 118, 10}, 42));
                    // When external storage is unavailable or the directory cannot be made, init
                    // returns with no file logger, and a later init call tries again.
                    if (logDir == null || (!logDir.exists() && !logDir.mkdirs())) {
                        return;
                    }
                    fileWriter = new FileLogger(new File(logDir, StringDecryptor.decryptString(new byte[]{}, 235)), appName);
                    int sizeMb = logSizeMb;
                    // With the default of -1, sizeMb becomes 5, giving 5 * 1024 * 1024 = 5242880
                    // bytes. A value of 200 is capped to 100, giving 104857600 bytes.
                    if (sizeMb < 5) {
                        sizeMb = 5;
                    }
                    if (sizeMb > 100) {
                        sizeMb = 100;
                    }
                    // The last factor is a long, but at most 100 * 1024 is computed in int first,
                    // so the product cannot overflow.
                    fileWriter.setMaxLogSize(sizeMb * 1024 * 1024L);
                }
            }
        }
    }

    public static void error(String tag, String msg, Throwable th) {
        writeChunks(6, tag, msg, th);
    }

    public static void debug(String tag, String msg) {
        writeChunks(3, tag, msg, null);
    }

    public static void verbose(String tag, String msg) {
        writeChunks(2, tag, msg, null);
    }

    public static void warn(String tag, String msg) {
        writeChunks(5, tag, msg, null);
    }

    public static void info(String tag, String msg, Throwable th) {
        writeChunks(4, tag, msg, th);
    }
}
