/*
 * Identifies the running process: its package name, pid and process name, whether it is the
 * package's main process, and a suffix taken from the process name. Each ProcessName instance
 * caches these values in its fields and fills each one only with a non-empty or positive result,
 * so a failed lookup is retried on the next call. The process name is looked up under a lock
 * through three sources in turn: Application.getProcessName on API 28 and above, a reflective
 * static method call, then a search of ActivityManager's running processes for the current pid.
 * The suffix and main-process checks are built on those cached names.
 */
package com.vivo.httpdns.util;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.List;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;
import com.vivo.httpdns.log.HttpDnsLogger;

public final class ProcessName {

    private static final String NULL_NAME = null;
    private final Context context;

    private String packageName = "";
    private String processName = "";
    private int pid = 0;
    /**
     * Makes process-name lookups run one at a time on each instance.
     */
    private final Object lock = new Object();

    public ProcessName(Context context) {
        this.context = context;
    }


    public String getPackageName() {

        // Only a non-empty name is cached; an empty one leaves the field "" so the next call asks
        // the context again.
        if (TextUtils.isEmpty(packageName)) {
            String name = context.getPackageName();
            if (!TextUtils.isEmpty(name)) {
                packageName = name;
            }

        }
        return packageName;
    }

    public int getPid() {

        // The pid is read once and kept, because it is positive for any running process.
        if (pid <= 0) {
            pid = android.os.Process.myPid();
        }

        return pid;
    }

    public String getProcessName() {

        // This check is outside the lock, so threads that see "" both wait for the lock and each
        // run the full lookup.
        if (TextUtils.isEmpty(processName)) {

            synchronized (lock) {

                // Each source returns "" on failure, so the next one is tried only when the
                // earlier ones gave nothing.
                String processName = getProcessNameFromApi();
                if (TextUtils.isEmpty(processName)) {
                    processName = getProcessNameReflect();
                }
                if (TextUtils.isEmpty(processName)) {
                    processName = getProcessNameFromActivityManager(context);
                }

                // If all three sources fail, the field stays "" and the whole chain runs again on
                // the next call.
                if (!TextUtils.isEmpty(processName)) {
                    this.processName = processName;
                }

            }

        }
        return processName;
    }

    /**
     * 判断是否是主进程
     */
    public boolean isMainProcess() {
        // False while the process name cannot be resolved, because "" never equals a non-empty
        // package name.
        return getPackageName().equals(getProcessName());
    }

    private static String getProcessNameReflect() {
        try {
            String clsName = StringDecryptor.decryptString(new byte[]{}, 249);
            // Loads the named class through Application's class loader without running its static
            // initializers, then calls a declared no-argument method on it statically (null
            // receiver). Any Throwable along the way, including a missing class or method, is
            // logged and yields "".
            Class c = Class.forName(clsName, false, Application.class.getClassLoader());
            String method = StringDecryptor.decryptString(new byte[]{}, 193);
            Method declaredMethod = c.getDeclaredMethod(method);
            declaredMethod.setAccessible(true);
            Object result = declaredMethod.invoke(null);
            if (result instanceof String) {
                String processName = (String) result;
                if (!TextUtils.isEmpty(processName)) {
                    return processName;
                }
            }
        } catch (Throwable e) {
            if (HttpDnsLogger.debugLogEnabled) {
                HttpDnsLogger.error(StringDecryptor.decryptString(new byte[]{}, 138), StringDecoder.decode(new byte[]{}, 107), e);
            }

        }
        return "";
    }

    private static String getProcessNameFromActivityManager(Context context) {
        if (context == null) {
            return "";
        }

        try {
            int pid = android.os.Process.myPid();
            ActivityManager mActivityManager = (ActivityManager) context.getSystemService(StringDecoder.decode(new byte[]{}, 152));
            if (mActivityManager != null) {
                List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = mActivityManager.getRunningAppProcesses();
                if (runningAppProcesses != null) {
                    Iterator<ActivityManager.RunningAppProcessInfo> iterator = runningAppProcesses.iterator();

                    String processName;
                    // Scans the list until an entry's pid equals the current pid and returns ""
                    // when none matches. A null manager, a null list or any Throwable also gives
                    // "".
                    while (true) {
                        if (!iterator.hasNext()) {
                            processName = "";
                            break;
                        }

                        ActivityManager.RunningAppProcessInfo appProcess = iterator.next();
                        if (appProcess.pid == pid) {
                            processName = appProcess.processName;
                            break;
                        }
                    }

                    if (!TextUtils.isEmpty(processName)) {
                        return processName;
                    }
                }
            }
        } catch (Throwable e) {
            if (HttpDnsLogger.debugLogEnabled) {
                HttpDnsLogger.error(StringDecryptor.decryptString(new byte[]{}, 158), StringDecryptor.decryptString(new byte[]{}, 218), e);
            }
            return "";
        }
        return "";
    }

    private static String getProcessNameFromApi() {
        // Application.getProcessName exists only from API 28 on, so older versions go straight to
        // "".
        if (Build.VERSION.SDK_INT >= 28) {
            try {
                String processName = Application.getProcessName();
                if (!TextUtils.isEmpty(processName)) {
                    return processName;
                }
            } catch (Throwable e) {
                if (HttpDnsLogger.debugLogEnabled) {
                    HttpDnsLogger.error(StringDecryptor.decryptString(new byte[]{}, 164), StringDecoder.decode(new byte[]{}, 60), e);
                }

            }

        }
        return "";
    }

    /**
     * The main process, whose suffix is empty, gets a single fixed string. Other processes get the
     * suffix wrapped between two fixed strings.
     */
    public String appendProcessSuffix(String prefix) {
        String processSuffix = getProcessSuffix();
        if (TextUtils.isEmpty(processSuffix)) {
            return prefix + StringDecryptor.decryptString(new byte[]{}, 189);
        }
        return prefix + StringDecryptor.decryptString(new byte[]{}, 122) + processSuffix + StringDecryptor.decryptString(new byte[]{}, 216);
    }

    /**
     * Returns "" for the main process. Otherwise, when the separator is found after index 0, it
     * returns the text after it. For example, a separator at index 11 gives the text from index 12
     * on. A separator at index 0, or none at all, returns the whole process name.
     */
    public String getProcessSuffix() {
        String processSuffix = "";
        String packageName = getPackageName();
        String processName = getProcessName();
        if (packageName.equals(processName)) {
            return processSuffix;
        }
        int indexOf = processName.indexOf(StringDecryptor.decryptString(new byte[]{}, 236));
        if (indexOf > 0) {
            // Skips exactly one character past the match, so the part after the separator is kept
            // only when the separator is a single character.
            return processName.substring(indexOf + 1);
        }
        return processName;
    }
}
