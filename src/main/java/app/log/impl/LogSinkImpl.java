/*
 * Filters log calls and writes them to the Android log. A call passes if its tag is allow-listed,
 * forceLog is on, or isLoggable enables the priority for its tag or the sink's own tag; that last
 * case also prepends the caller's class, method and line. The tag is prefixed and the priority
 * picks the Log method.
 */
package app.log.impl;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

import java.util.HashMap;
import java.util.List;

public class LogSinkImpl implements LogSink {

    /**
     * Static, so tags added anywhere apply to every instance; only keys are checked.
     */
    public static HashMap<String, String> allowedTags = new HashMap<>();
    /**
     * True by default, which lets every non-empty tag through the filter until it is turned off.
     */
    public boolean forceLog = true;
    public String tagPrefix = StringDecoder.decode(new byte[]{}, 42);
    public String logTag= StringDecoder.decode(new byte[]{},94);
    public static void addAllowedTags(List<String> list) {
        if (list == null || list.size() <= 0) {
            return;
        }

        int size = list.size();
        for (int i = 0; i < size; ++i) {
            allowedTags.put(list.get(i), "");
        }

    }

    public void setForceLog(boolean forcelog) {
        this.forceLog = forcelog;
    }
    @Override
    public void println(int priority, String tag, String msg, Throwable tr) {
        if (TextUtils.isEmpty(tag)) {
            return;
        }

        // Older platforms reject tags longer than 23 bytes
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1 && tag.getBytes().length > 23) {
            // Replaces an over-long tag with a fixed decoded tag, so the allow-list and isLoggable
            // checks below use that tag instead.
            tag = StringDecryptor.decryptString(new byte[]{}, 75);
        }

        boolean isDebug = Log.isLoggable(this.logTag, priority);
        boolean isTagDebug = Log.isLoggable(tag, priority);
        if (!(allowedTags == null || allowedTags.containsKey(tag) || this.forceLog || isDebug || isTagDebug)) {
            return;
        }

        if (isDebug) {
            // Index 5 counts frames from getStackTrace, so the reported site depends on how many
            // calls sit between the logging code and this method.
            StackTraceElement stackTraceElement = Thread.currentThread().getStackTrace()[5];
            String className = stackTraceElement.getClassName();
            String methodName = stackTraceElement.getMethodName();
            int lineNumber = stackTraceElement.getLineNumber();
            className = className.substring(className.lastIndexOf(StringDecoder.decode(new byte[]{}, 95)) + 1);
            msg = className + StringDecoder.decode(new byte[]{}, 0) + methodName + StringDecryptor.decryptString(new byte[]{}, 140) + lineNumber + StringDecoder.decode(new byte[]{}, 76) + msg;
        }
        String stringTag = new StringBuilder(tagPrefix).append(tag).toString();
        // Any other priority, such as Log.ASSERT, is written at info level without the throwable.
        if (priority != Log.VERBOSE) {
            if (priority != Log.DEBUG) {
                if (priority != Log.INFO) {
                    if (priority != Log.WARN) {
                        if (priority != Log.ERROR) {
                            Log.i(stringTag, msg);
                        } else {
                            Log.e(stringTag, msg, tr);
                        }
                    } else {
                        Log.w(stringTag, msg, tr);
                    }
                } else {
                    Log.i(stringTag, msg, tr);
                }
            } else {
                Log.d(stringTag, msg, tr);
            }
        } else {
            Log.v(stringTag, msg, tr);
        }

    }

}
