/*
 * Reads the app's own package name, metadata bundle, version code and version name through
 * PackageManager, and derives short display names from dotted package strings. Each lookup fills a
 * static field on first success and later calls return it, so a value found once is reused
 * whatever Context is passed afterwards. A PackageManager that is absent or throws
 * NameNotFoundException yields null internally, and the public getters turn that into a fallback
 * value or null.
 */
package com.vivo.httpdns.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;
import com.vivo.httpdns.log.HttpDnsLogger;

/**
 * 获取应用包名、版本号等信息
 */
public class AppInfo {

    private static final String PLACEHOLDER = null;

    public static final String NONE = null;

    /**
     * Filled from the first Context with a non-empty package name and reused after that.
     */
    private static String packageName;

    private static String versionCode;
    private static String versionName;
    /**
     * Stays null while the manifest has no metadata, so each getMetaData call repeats the
     * PackageManager query until a bundle is found.
     */
    private static Bundle metaData;

    public static String getPackageName(Context context) {
        if (TextUtils.isEmpty(packageName)) {
            packageName = context.getPackageName();
        }
        return packageName;
    }


    /**
     * Returns null when the PackageManager is missing or the package lookup throws; GET_META_DATA
     * is needed so that the returned info carries the metaData bundle.
     */
    @Nullable
    public static ApplicationInfo getApplicationInfo(Context context) {
        ApplicationInfo applicationInfo = null;
        String packageName = context.getPackageName();
        try {
            PackageManager packageManager = context.getPackageManager();
            if (packageManager != null) {
                applicationInfo = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            }

        } catch (PackageManager.NameNotFoundException e) {
            if (HttpDnsLogger.debugLogEnabled) {
                HttpDnsLogger.error(StringDecoder.decode(new byte[]{}, 31), StringDecryptor.decryptString(new byte[]{}, 73), e);
            }

        }
        return applicationInfo;
    }

    @Nullable
    public static Bundle getMetaData(Context context) {
        if (context == null) {
            return null;
        }
        // Only a non-null bundle is cached, so a missing bundle is looked up again on the next
        // call.
        if (metaData == null) {
            ApplicationInfo applicationInfo = getApplicationInfo(context);
            metaData = applicationInfo != null ? applicationInfo.metaData : null;
        }
        return metaData;
    }

    @Nullable
    private static PackageInfo getPackageInfo(Context context) {
        PackageInfo packageInfo = null;
        try {
            PackageManager packageManager = context.getPackageManager();
            if (packageManager != null) {
                packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            }
        } catch (PackageManager.NameNotFoundException e) {
            if (HttpDnsLogger.debugLogEnabled) {
                HttpDnsLogger.error(StringDecryptor.decryptString(new byte[]{}, 179), StringDecryptor.decryptString(new byte[]{}, 200), e);
            }
        }
        return packageInfo;
    }

    /**
     * A null context returns a fixed fallback that is not cached, so a later call with a real
     * context still resolves the version.
     */
    public static String getVersionCode(Context context) {
        if (context == null) {
            return StringDecoder.decode(new byte[]{}, 93);
        }

        if (versionCode == null) {
            PackageInfo packageInfo = getPackageInfo(context);
            // A missing PackageInfo is stored as "-1", and that value is cached, so the lookup is
            // not retried.
            versionCode = String.valueOf(packageInfo != null ? packageInfo.versionCode : -1);
        }

        return versionCode;
    }

    public static String getVersionName(Context context) {
        if (context == null) {
            return StringDecoder.decode(new byte[]{}, 208);
        }

        // The fallback string is cached too, so an empty or missing versionName is not looked up
        // again in this process.
        if (versionName == null) {
            PackageInfo packageInfo = getPackageInfo(context);

            if (packageInfo != null && !TextUtils.isEmpty(packageInfo.versionName)) {
                versionName = packageInfo.versionName;
            } else {
                versionName = StringDecoder.decode(new byte[]{}, 239);
            }
        }

        return versionName;
    }

    /**
     * Splits the name with a regex separator and joins a tail of the parts with another separator.
     * For three parts or fewer it keeps only the last part. For four or five parts it starts at
     * index 2. For six or more it keeps the last three parts. For example, seven parts keep
     * indexes 4 to 6, and five parts keep indexes 2 to 4.
     */
    private static String getShortName(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return "";
        }
        String APP_NAME_PRE = StringDecoder.decode(new byte[]{}, 124);
        String appName = "";
        String[] elements = packageName.split(APP_NAME_PRE);
        int len = elements.length;
        // If the split leaves no elements, the input is returned unchanged.
        if (len <= 0) {
            return packageName;
        }

        int i = 0;

        if (len <= 3) {
            i = len - 1;
        } else {
            if (len < 6) {
                i = 2;
            } else {
                i = len - 3;
            }
        }

        while (i < len) {
            appName += elements[i];
            if (i != (len - 1)) {
                // The separator goes between parts only, never after the last one.
                appName += StringDecryptor.decryptString(new byte[]{}, 46);
            }
            ++i;
        }

        return appName;
    }

    /**
     * Without a context, it always shortens the given name. With a context, it returns "" for an
     * empty package or the app's own package, so only other packages get a short name.
     */
    public static String getAppNameFromPackage(Context context, String aPackage) {
        if (null == context) {
            return getShortName(aPackage);
        }
        String appName = "";
        if (!TextUtils.isEmpty(aPackage) && !context.getPackageName().equals(aPackage)) {
            appName = getShortName(aPackage);
        }
        return appName;
    }

    /**
     * Returns pkgName when it is non-empty. Otherwise it returns the context's package name, and
     * the context is touched only in that case.
     */
    public static String getPackageOrDefault(Context context, String pkgName) {
        String packageName = PLACEHOLDER;
        if (TextUtils.isEmpty(pkgName)) {
            packageName = context.getPackageName();
        }
        return !TextUtils.isEmpty(pkgName) ? pkgName : packageName;
    }

    public static String sanitizeName(Context context, String appName) {
        String name = "";
        // The app's own package name and empty input both become "" before the replacement.
        if (!TextUtils.isEmpty(appName) && !appName.equals(context.getPackageName())) {
            name = appName;
        }
        // replaceAll treats the first argument as a regex and the second as a replacement pattern,
        // so any '$' or '\' in the replacement is interpreted.
        name = name.replaceAll(StringDecoder.decode(new byte[]{}, 242),
                StringDecryptor.decryptString(new byte[]{}, 208));
        return name;
    }
}
