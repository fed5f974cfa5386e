/*
 * Decides whether the calling process is the main one by finding its own pid among the processes
 * that ActivityManager reports and comparing that entry's name with the package name.
 */
package app.util3;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

public final class ProcessUtils {

    /** True when this process is the app's main process (named after the package). */
    public static boolean isMainProcess(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null && am.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                if (info.pid == Process.myPid()) {
                    return context.getPackageName().equals(info.processName);
                }
            }
        }
        // No ActivityManager, no process list, or no entry for this pid all count as the main
        // process.
        return true;
    }
}
