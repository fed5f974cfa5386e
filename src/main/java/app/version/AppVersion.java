/*
 * Reads the app's version code and name from PackageManager, caches them in static fields, and
 * saves or compares them through PrefsStore. getVersionCode fills both fields on its first
 * successful call. reportVersion saves them, and isVersionChanged returns true when either stored
 * value is absent or differs from the current one.
 */
package app.version;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;
import app.util3.PrefsStore;

public class AppVersion {
    /**
     * Filled as a side effect of getVersionCode; stays empty until a lookup succeeds.
     */
    public static String versionName = "";
    /**
     * -1 means not yet read or the lookup failed, so getVersionCode retries on later calls.
     */
    public static long versionCode = -1;

    static {
        StringDecoder.decode(new byte[]{}, 225);
    }

    // 存储当前版本号和名称（不判空）
    public static void reportVersion(Context context) {
        // Calling getVersionCode first also fills versionName, which is saved next.
        long versionCode = getVersionCode(context);
        String versionCodeKey = StringDecoder.decode(new byte[]{}, 228);
        PrefsStore.saveLong(versionCodeKey, "", versionCode);  // 存储版本号
        String versionNameKey = StringDecryptor.decryptString(new byte[]{}, 159);
        PrefsStore.saveString(versionNameKey, "", AppVersion.versionName);  // 存储版本名
    }

    // 判定版本号、版本名称是否变更
    public static boolean isVersionChanged(Context context) {
        // 检查是否存储过版本号和版本名称
        boolean hasVersionCode = PrefsStore.hasKey(StringDecoder.decode(new byte[]{}, 173), "");
        // The second lookup runs only when the first key exists, so a fresh install returns true
        // after a single check.
        boolean hasVersionName = hasVersionCode && PrefsStore.hasKey(StringDecoder.decode(new byte[]{}, 96), "");
        if (!hasVersionCode || !hasVersionName) return true;  // 未存储过，判定为变更

        // 组装当前版本号和版本名称、获取存储的上一次版本号和版本名称
        long currentVersionCode = getVersionCode(context);
        String versionCodeKey = StringDecryptor.decryptString(new byte[]{}, 155);
        // Falls back to -1 when nothing is stored.
        long lastVersionCode = PrefsStore.loadLong(versionCodeKey, "", -1);
        String lastVersionName = PrefsStore.loadString(StringDecoder.decode(new byte[]{}, 96), "", "");

        // 对比当前版本号和版本名称是否一致
        if (currentVersionCode == lastVersionCode && AppVersion.versionName.equals(lastVersionName)) {
            // Code and name must both match for an unchanged result; for example, the same code 12
            // with names 1.2 and 1.2.1 still returns true.
            return false;
        }
        return true;
    }

    // 获取版本号
    public static long getVersionCode(Context context) {
        // The package lookup runs only while the cached value is still -1.
        if (versionCode == -1) {
            PackageInfo packageInfo;
            PackageManager packageManager = context.getPackageManager();

            try {
                packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
                // API 28 added getLongVersionCode; older releases expose only the int versionCode
                // field.
                if (Build.VERSION.SDK_INT >= 28) {
                    versionCode = packageInfo.getLongVersionCode();
                } else {
                    versionCode = packageInfo.versionCode;
                }

                versionName = packageInfo.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                // Resetting to -1 keeps the lookup retryable on the next call.
                versionCode = -1;
            }
        }

        return versionCode;
    }
}
