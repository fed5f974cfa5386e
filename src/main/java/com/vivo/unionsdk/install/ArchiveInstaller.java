/*
 * Installs a plugin archive, either from a local file or after downloading it, and reports the
 * outcome. downloadAndInstall fetches the archive URL, streams the body into a file under the
 * app's files directory, then calls installArchive. installArchive reads the archive's package
 * metadata, checks its file digest against ArchiveInfo.digest, and passes a VersionInfo to
 * PluginLoader.install. Its integer result is forwarded to StabilityReporter, and any nonzero
 * result triggers a plugin uninstall. The class keeps no state, so each call works only from its
 * arguments.
 */
package com.vivo.unionsdk.install;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.vivo.unionsdk.module.update.VersionInfo;
import com.vivo.unionsdk.module.update.archive.model.ArchiveInfo;
import com.vivo.unionsdk.network.DataLoadError;
import com.vivo.unionsdk.network.DataRequest;
import com.vivo.unionsdk.network.StreamCallback;
import com.vivo.unionsdk.dynamic.stability.StabilityReporter;
import com.vivo.unionsdk.sdk.plugin.PluginLoader;
import com.vivo.unionsdk.utils.FileUtils;
import com.vivo.unionsdk.utils.Helpers;
import com.vivo.unionsdk.utils.LOG;

import java.io.File;
import java.io.InputStream;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

/**
 * 插件/框架安装
 *
 */
public class ArchiveInstaller {

    /**
     * Returns 0 on success, -1 for a null context or info, 3 if the file cannot be parsed as a
     * package, 2 if the metadata value is missing or zero, 4 on a digest mismatch, and 5 if
     * PluginLoader.install fails.
     */
    public static int installArchive(Context context, String path, ArchiveInfo archiveInfo) {
        return checkAndInstall(context, path, archiveInfo);
    }

    private static int checkAndInstall(Context context, String path, ArchiveInfo archiveInfo) {
        if (context == null || archiveInfo == null) {
            LOG.d(StringDecoder.decode(new byte[]{}, 56), StringDecoder.decode(new byte[]{}, 248));
            return -1;
        }
        int i = 0;
        try {
            // Any exception here, including a null applicationInfo or metaData, is caught below
            // and sets i to 0, so the method returns 2.
            PackageInfo localPackageInfo = context.getPackageManager().getPackageArchiveInfo(path, PackageManager.GET_META_DATA);
            if (localPackageInfo == null) {
                LOG.d(StringDecryptor.decryptString(new byte[]{}, 218), StringDecryptor.decryptString(new byte[]{112, 77, 87, 114, 122, 54, 80, 71, 107, 80, 87, 72, 57, 74, 51, 121, 110, 76, 67, 81, 119, 75, 72, 67, 113, 99, 105, 118, 121, 111, 80, 116, 105, 43, 84, 69, 114, 100, 55, 43, 107, 79, 87, 74, 53, 81, 61, 61, 10}, 204));
                return 3;
            }
            Object objj = localPackageInfo.applicationInfo.metaData.get(StringDecoder.decode(new byte[]{}, 97));
            if (objj != null) {
                // Helpers.stringToInt is called with 0 as its second argument. A value that ends
                // up as 0 is treated the same as a missing key.
                i = Helpers.stringToInt(objj.toString(), 0);

            }
        } catch (Exception e) {
            LOG.e(StringDecryptor.decryptString(new byte[]{}, 124), StringDecryptor.decryptString(new byte[]{}, 119), e);
            i = 0;
        }
        if (i == 0) {
            LOG.e(StringDecryptor.decryptString(new byte[]{}, 178), StringDecryptor.decryptString(new byte[]{}, 231));
            return 2;
        }
        File archiveFile = new File(path);

        String sha256 = FileUtils.digest(archiveFile, StringDecoder.decode(new byte[]{}, 163));
        // An empty expected digest or an empty computed digest is rejected as well, so an archive
        // with no digest never installs. The comparison ignores case, so an upper-case hex digest
        // matches a lower-case one.
        if (TextUtils.isEmpty(archiveInfo.digest) || TextUtils.isEmpty(sha256) || !archiveInfo.digest.equalsIgnoreCase(sha256)) {
            LOG.e(StringDecryptor.decryptString(new byte[]{}, 0), StringDecryptor.decryptString(new byte[]{}, 195));
            return 4;
        }

        VersionInfo versionInfo = new VersionInfo();
        versionInfo.size = -1;
        // packageName holds a second digest of the same file, computed with its own algorithm
        // argument rather than read from the package.
        versionInfo.packageName = FileUtils.digest(archiveFile, StringDecryptor.decryptString(new byte[]{}, 14));
        versionInfo.name = archiveInfo.fileName;
        versionInfo.versionCode = archiveInfo.versionCode;
        // status carries the metadata integer that was read above, and downloadUrl holds the local
        // file path, not the remote URL.
        versionInfo.status = i;
        versionInfo.downloadUrl = path;

        boolean flag = PluginLoader.install(context,versionInfo);
        final String resultText = StringDecryptor.decryptString(new byte[]{}, 158) + flag;
        LOG.d(StringDecryptor.decryptString(new byte[]{}, 91), resultText);
        if(!flag)
        {
            return 5;
        }
        return 0;
    }


    public static void downloadAndInstall(final Context context, final ArchiveInfo archiveInfo) {
        if (archiveInfo == null) {
            LOG.d(StringDecryptor.decryptString(new byte[]{}, 13), StringDecryptor.decryptString(new byte[]{}, 39));
            return;
        }
        final String downloadUrl = StringDecoder.decode(new byte[]{}, 68) + archiveInfo.fileName;
        LOG.d(StringDecryptor.decryptString(new byte[]{}, 32), downloadUrl);
        DataRequest.load(archiveInfo.url, 1, null, new StreamCallback() {
            @Override
            public void onStream(final InputStream inputStream) {
                VersionInfo versionInfo = new VersionInfo();
                versionInfo.versionCode= archiveInfo.versionCode;
                versionInfo.name = archiveInfo.fileName;
                versionInfo.size = -1;
                final String currentVersion = String.valueOf(versionInfo.versionCode);
                // The version is reported before the download is written, so a report is sent even
                // when the copy later fails.
                StabilityReporter.report(context,String.valueOf(versionInfo.versionCode));
                final String downloadPath = context.getFilesDir().getAbsolutePath() + StringDecoder.decode(new byte[]{}, 72) + archiveInfo.fileName;
                final File downloadFile = new File(downloadPath);
                // The archive is written to filesDir plus a separator string plus fileName. An
                // existing file with the same name uses that same path.
                boolean download = FileUtils.copyToFile(inputStream, downloadFile, false);
                if (download) {
                    // If installation fails, the plugin is uninstalled and status 1 is reported
                    // with the install code. For example, a digest mismatch gives report(context,
                    // 1, 4, version).
                    int errorCode = installArchive(context, downloadPath, archiveInfo);

                    if(errorCode != 0) {
                        LOG.e(StringDecryptor.decryptString(new byte[]{}, 35), StringDecoder.decode(new byte[]{}, 89));
                        try {
                            // This VersionInfo has no packageName or downloadUrl, unlike the one
                            // that installArchive built.
                            PluginLoader.uninstall(context, versionInfo);
                        } catch (Exception e) {
                            LOG.e(StringDecoder.decode(new byte[]{}, 149), StringDecryptor.decryptString(new byte[]{}, 138));
                        }
                        StabilityReporter.report(context,1, errorCode, currentVersion);
                    }else {
                        LOG.d(StringDecryptor.decryptString(new byte[]{}, 161), StringDecoder.decode(new byte[]{}, 160));
                        StabilityReporter.report(context,0, errorCode, currentVersion);
                    }

                } else {
                    // A failed copy reports error code 1, which is distinct from installArchive's
                    // codes of -1, 2, 3, 4 and 5.
                    StabilityReporter.report(context,1, 1,currentVersion);
                    LOG.e(StringDecoder.decode(new byte[]{}, 125),StringDecryptor.decryptString(new byte[]{}, 56));
                }
            }

            @Override
            public void onDataLoadFailed(DataLoadError error) {
                // A network failure is only logged, and no stability report is sent.
                LOG.e(StringDecoder.decode(new byte[]{}, 159), StringDecryptor.decryptString(new byte[]{}, 237));
            }
        }, null);
    }

}
