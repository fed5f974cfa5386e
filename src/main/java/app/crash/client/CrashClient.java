/*
 * Supplies extra text for crash reports to the crash SDK and logs its other callbacks.
 * onGetCallbackInfo reads three static fields of a class found by reflection: a list of custom log
 * lines, a callback object and a Context. It then picks a source by callback type. That source is
 * the log lines packed as JSON, the string from a static method given the Context, or the
 * callback's own text cut to 256 bytes. Thrown errors are caught and logged, and null is returned.
 * onLogGenerated passes the custom text to UmengTracker.
 */
package app.crash.client;

import android.content.Context;
import android.util.Log;

import com.uc.crashsdk.export.ICrashClient;
import com.umeng.umcrash.UMCrashCallback;
import com.umeng.umcrash.UMCrashUtils;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;

import app.analytics3.UmengTracker;
import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;
import app.util3.LogUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 崩溃处理
 */

public class CrashClient implements ICrashClient {

    /**
     * Returns null for an unmatched type, an empty log list, a null callback, null callback text,
     * or any thrown error.
     */
    @Override
    public String onGetCallbackInfo(String callbackType, boolean b) {
        try {
            // The class and member names come from StringDecryptor and StringDecoder calls at run
            // time. The fields are static, so get(null) reads them without an instance.
            Class<?> cls = Class.forName(StringDecryptor.decryptString(new byte[]{}, 16));
            Field fieldCustomLog = cls.getDeclaredField(StringDecoder.decode(new byte[]{}, 13));
            fieldCustomLog.setAccessible(true);
            // The cast is unchecked; if the field holds another type, the error lands in the outer
            // catch.
            ArrayList<String> customLogs = (ArrayList<String>) fieldCustomLog.get(null);
            Field fieldCallback = cls.getDeclaredField(StringDecoder.decode(new byte[]{}, 237));
            fieldCallback.setAccessible(true);
            UMCrashCallback umCrashCallback = (UMCrashCallback) fieldCallback.get(null);

            Field fieldContext = cls.getDeclaredField(StringDecoder.decode(new byte[]{}, 212));
            fieldContext.setAccessible(true);
            Context cxt = (Context) fieldContext.get(null);

            LogUtil.debugTraced(StringDecryptor.decryptString(new byte[]{}, 90), StringDecryptor.decryptString(new byte[]{}, 31) + customLogs.size()
                    + StringDecryptor.decryptString(new byte[]{}, 145) + umCrashCallback + StringDecoder.decode(new byte[]{}, 172) + cxt);
            if (StringDecryptor.decryptString(new byte[]{}, 239).equals(callbackType)) {
                // 把共享的自定义日志打包成 json
                try {
                    // An empty list gives null rather than JSON with an empty array.
                    if (customLogs == null || customLogs.size() <= 0)
                        return null;
                    JSONObject json = new JSONObject();
                    json.put(StringDecryptor.decryptString(new byte[]{}, 25), 0);
                    json.put(StringDecoder.decode(new byte[]{}, 3), StringDecoder.decode(new byte[]{}, 187));
                    JSONArray ja = new JSONArray();
                    // Null entries are skipped, so the array can be shorter than the list. For
                    // example, three entries with one null give two objects.
                    for (int i = 0; i < customLogs.size(); ++i) {
                        String content = customLogs.get(i);
                        if (content != null) {
                            JSONObject jo = new JSONObject();
                            jo.put(StringDecryptor.decryptString(new byte[]{}, 155), content);
                            ja.put(jo);
                        }
                    }
                    json.put(StringDecoder.decode(new byte[]{}, 163), ja);
                    String appExInfo = json.toString();
                    // A failure while logging is swallowed so it cannot stop the JSON from being
                    // returned.
                    try {
                        Log.i(StringDecryptor.decryptString(new byte[]{}, 210), StringDecryptor.decryptString(new byte[]{}, 153) + appExInfo);
                    } catch (Throwable e) {
                    }
                    return appExInfo;
                } catch (Throwable e) {
                }
            } else if (StringDecryptor.decryptString(new byte[]{}, 70).equals(callbackType)) {
                // The static method takes the reflected Context. Its string is returned unchanged,
                // without the 256-byte limit used in the next branch.
                Method method = cls.getDeclaredMethod(StringDecryptor.decryptString(new byte[]{}, 166), Context.class);
                method.setAccessible(true);
                String appExInfo = (String) method.invoke(null, cxt);
                LogUtil.debugTraced(StringDecryptor.decryptString(new byte[]{}, 86), StringDecryptor.decryptString(new byte[]{}, 60) + appExInfo);
                return appExInfo;
            } else if (StringDecoder.decode(new byte[]{}, 134).equals(callbackType)) {
                if (umCrashCallback != null) {
                    String appExInfo = umCrashCallback.onCallback();

                    if (appExInfo == null)
                        return null;

                    // 按去掉首尾空白后的字节长度判断是否需要截断
                    int len = appExInfo.trim().getBytes().length;
                    // The count is of bytes in the platform default charset, so a multi-byte
                    // character counts more than once. For example, 100 three-byte characters give
                    // 300 and lead to the split. The untrimmed string is what splitByByte
                    // receives.
                    if (len > 256) {
                        appExInfo = UMCrashUtils.splitByByte(appExInfo, 256);
                    }

                    return appExInfo;
                }
            }
        } catch (Throwable e) {
            // Reflection, cast and invoke errors end here, and control falls through to return
            // null.
            e.printStackTrace();
            LogUtil.logDebug(StringDecryptor.decryptString(new byte[]{}, 160), StringDecoder.decode(new byte[]{}, 56) + e);
        }
        return null;
    }

    @Override
    public void onAddCrashStats(String count, int sessionId, int sessionState) {
        LogUtil.debugTraced(StringDecoder.decode(new byte[]{}, 50), StringDecryptor.decryptString(new byte[]{}, 197) + count + StringDecryptor.decryptString(new byte[]{}, 103) + sessionId + StringDecoder.decode(new byte[]{}, 123) + sessionState);
    }

    @Override
    public void onCrashRestarting(boolean b) {
        LogUtil.debugTraced(StringDecryptor.decryptString(new byte[]{}, 48), StringDecoder.decode(new byte[]{}, 77) + b);
    }

    @Override // 当前日志生成的时候 将会调用该方法 可以接取该日志 自行另作处理
    public void onLogGenerated(File file, String custom) {
        LogUtil.debugTraced(StringDecryptor.decryptString(new byte[]{}, 197), StringDecoder.decode(new byte[]{}, 60) + custom + StringDecryptor.decryptString(new byte[]{}, 229) + file.toString());
        // Only the custom text is forwarded; the file is not read here.
        UmengTracker.logDebugEvent(custom);
    }

    @Override
    public File onBeforeUploadLog(File file) {
        // Returning the same file lets the upload go ahead with it unchanged.
        return file;
    }

    @Override
    public void onClientProcessLogGenerated(String processName, File file, String logType) {

    }
}
