/*
 * Installs, loads and removes a downloaded plugin package described by a VersionInfo, whose
 * downloadUrl serves as the local path of the package file. install verifies the file, extracts
 * its native libraries once into a per-plugin directory under the files dir and saves enabled
 * through PluginManager. createClassLoader publishes the package's meta-data to SdkClientManager
 * and builds a PluginClassLoader over it, and uninstall deletes the directory and the file.
 * Directory names end in version.name.hashCode(), which can be negative.
 */
package com.vivo.unionsdk.sdk.plugin;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.vivo.unionsdk.dynamic.stability.CrashReporter;
import com.vivo.unionsdk.client2.PluginClassLoader;
import com.vivo.unionsdk.client2.SdkClientManager;
import com.vivo.unionsdk.module.update.PluginManager;
import com.vivo.unionsdk.module.update.VersionInfo;
import com.vivo.unionsdk.utils.FileUtils;
import com.vivo.unionsdk.utils.Helpers;
import com.vivo.unionsdk.utils.LOG;

import java.io.File;
import java.util.Set;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public class PluginLoader {


    /**
     * 检查 install 是否成功。只要一个环节有异常就会返回 false
     */
    public static boolean install(Context context, VersionInfo version) {


        //校验插件文件的版本、摘要和签名
        if (!verify(version)) {
            return false;
        }
        try {
            // verify runs before this check, so an enabled plugin is re-checked on every call but
            // not re-extracted.
            if (version.enabled) return true;


            final String dataDir = context.getFilesDir().getAbsolutePath() + StringDecoder.decode(new byte[]{}, 97) + version.name.hashCode();
            final String unzipSoDir = dataDir + StringDecryptor.decryptString(new byte[]{}, 137);

            NativeLibExtractor.extractNativeLibs(context, version.downloadUrl, unzipSoDir);
            // enabled is set and saved only after extraction returns normally; any exception is
            // reported to CrashReporter and install returns false.
            version.enabled = true;
            PluginManager.getInstance(context).saveVersion(version);

            return true;
        } catch (Exception e) {
            CrashReporter.getInstance().report(e, false);
        }
        return false;
    }


    /**
     * 创建ClassLoader
     */
    public static ClassLoader createClassLoader(Context context, VersionInfo version) {
        PackageManager pm = context.getPackageManager();
        //此处用到PackageManager.GET_META_DATA这个flag,这个flag用于获取manifest文件中的
        //meta-data字段,如果不带这个flag,manifest文件中的meta-data字段无法获取
        PackageInfo packageInfo = pm.getPackageArchiveInfo(version.downloadUrl, PackageManager.GET_META_DATA);
        Bundle metaData = packageInfo.applicationInfo.metaData;
        if (metaData != null) {
            Set<String> keys = metaData.keySet();
            // Only keys with the fixed prefix are copied; Bundle.getString gives null for
            // non-string values.
            for (String name : keys) {
                if (!TextUtils.isEmpty(name) && name.startsWith(StringDecoder.decode(new byte[]{}, 172))) {
                    SdkClientManager.getInstance().putConfig(name, metaData.getString(name));
                }
            }
        }

        SdkClientManager.getInstance().putConfig(StringDecryptor.decryptString(new byte[]{}, 50), version.downloadUrl);

        final String dataDir = context.getFilesDir().getAbsolutePath() + StringDecryptor.decryptString(new byte[]{}, 173) + version.name.hashCode();
        final String dexPath = dataDir + StringDecryptor.decryptString(new byte[]{}, 82);
        final String soPath = dataDir + StringDecryptor.decryptString(new byte[]{}, 225);
        new File(soPath).mkdirs();
        // The parent is the loader that loaded Context, with the SDK's own loader as fallback;
        // dexPath and soPath sit under the per-plugin directory.
        PluginClassLoader classLoader = new PluginClassLoader(version.downloadUrl, dexPath, soPath, Context.class.getClassLoader());
        classLoader.setFallbackLoader(PluginLoader.class.getClassLoader());
        return classLoader;
    }

    /**
     * uninstall 只是将事先准备好的数据删除了。
     */
    public static void uninstall(Context context, VersionInfo version) {
        final String dataDir = context.getFilesDir().getAbsolutePath() + StringDecoder.decode(new byte[]{}, 172) + version.name.hashCode();
        //删除目标目录及其全部子节点
        FileUtils.delete(new File(dataDir));
        //删除目标文件
        FileUtils.delete(new File(version.downloadUrl));
    }

    private static boolean verify(VersionInfo version) {

        if (version == null) {
            return false;
        }

        File file = new File(version.downloadUrl);

        // Fields are checked before the file is read; versionCode must exceed 4771, so 4771 fails
        // and 4772 passes.
        if ((1 != version.status) || (4771 >= version.versionCode)) {
            LOG.e(StringDecoder.decode(new byte[]{}, 43), StringDecoder.decode(new byte[]{}, 246));
            return false;
        }

        String fileMd5 = FileUtils.digest(file, StringDecoder.decode(new byte[]{}, 154));
        // The file digest must equal version.packageName; TextUtils.equals treats two nulls as
        // equal.
        if (!TextUtils.equals(fileMd5, version.packageName)) {
            LOG.e(StringDecryptor.decryptString(new byte[]{}, 119), StringDecryptor.decryptString(new byte[]{}, 248) + version.packageName + StringDecryptor.decryptString(new byte[]{}, 205) + fileMd5);
            return false;
        }
        String sha256 = Helpers.getSignatureSha256(version.downloadUrl);
        // The signing certificate SHA-256 must equal one fixed value; a null result fails since
        // equals is called on the constant.
        if (!StringDecoder.decode(new byte[]{}, 195).equals(sha256)) {
            LOG.e(StringDecoder.decode(new byte[]{}, 148), StringDecoder.decode(new byte[]{}, 31) + sha256);
            return false;
        }


        return true;
    }

}
