/*
 * Copies a plugin archive's native libraries into a directory, for one ABI picked from the
 * device's supported list. extractNativeLibs creates the directory and gets the candidate ABIs
 * from matchingAbis in device preference order. extractLibsFromApk then opens the archive and
 * calls extractAbiLibs for each candidate until one reports success. The candidates come from the
 * host application's own APK, not from the plugin archive, so an ABI present only in the plugin is
 * never tried unless it equals the fallback value. No state is kept between calls.
 */
package com.vivo.unionsdk.sdk.plugin;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.vivo.unionsdk.utils.FileUtils;
import com.vivo.unionsdk.utils.LOG;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public class NativeLibExtractor {

    public static void extractNativeLibs(Context context, String apkPath, String libsDir) throws IOException {
        final File dir = new File(libsDir);
        dir.mkdirs();
        ArrayList<String> matchedAbis = matchingAbis(context);
        extractLibsFromApk(apkPath, dir, matchedAbis);
    }

    private static void extractLibsFromApk(String apkPath, File libsDir, ArrayList<String> matchedAbis) throws IOException {
        try (final ZipFile apk = new ZipFile(apkPath)) {
            // The list is in device preference order, so the first ABI whose extraction succeeds
            // wins and no later one is copied; if none succeeds the loop ends quietly.
            for (String abi : matchedAbis) {
                if (extractAbiLibs(apk, abi, libsDir)) {
                    LOG.d(StringDecoder.decode(new byte[]{}, 28), StringDecoder.decode(new byte[]{}, 84) + abi);
                    break;
                }
            }
        }
    }

    private static boolean extractAbiLibs(final ZipFile apk, final String abi, final File libDir) throws IOException {
        LOG.d(StringDecryptor.decryptString(new byte[]{}, 52), StringDecoder.decode(new byte[]{}, 151) + abi);
        final String apkAbiLibDir = StringDecoder.decode(new byte[]{}, 199) + abi + StringDecoder.decode(new byte[]{}, 160);
        boolean foundAbi = false;
        // library stays true until an entry starting with 'l' passes the fixed prefix test below;
        // after that the prefix test is skipped, but later entries still need the suffix and
        // ABI-directory tests.
        boolean library = true;
        ZipEntry lib = null;
        byte[] buf = null;

        Enumeration<? extends ZipEntry> entries = apk.entries();
        while (entries.hasMoreElements()) {
            final ZipEntry entry = entries.nextElement();
            final String entryName = entry.getName();
            if (entryName.charAt(0) != 'l') {
                continue;
            }
            if (library && !entryName.startsWith(StringDecryptor.decryptString(new byte[]{}, 52))) {
                continue;
            }

            library = false;
            if (!entryName.endsWith(StringDecryptor.decryptString(new byte[]{}, 119))) {
                continue;
            }
            if (!entryName.startsWith(apkAbiLibDir)) {
                continue;
            }

            // buf serves only as a first-match marker here: the first copied entry logs once and
            // sets foundAbi, so true means at least one library for this ABI was copied.
            if (buf == null) {
                LOG.d(StringDecryptor.decryptString(new byte[]{}, 100), StringDecoder.decode(new byte[]{}, 83) + abi);
                foundAbi = true;
                buf = new byte[8192];
            }

            lib = entry;

            // Only the last path segment is kept, so libraries are flattened into libDir and two
            // entries with the same file name target the same file.
            String name = entryName.substring(entryName.lastIndexOf('/') + 1);
            File file = new File(libDir, name);
            LOG.d(StringDecryptor.decryptString(new byte[]{}, 71), StringDecoder.decode(new byte[]{}, 56) + lib.getName() + StringDecoder.decode(new byte[]{}, 34) + abi);
            FileUtils.copyToFile(apk.getInputStream(lib), file, true);
        }
        // If no entry ever passed the prefix test, true is returned, which stops the caller's loop
        // at its first ABI.
        if (library) {
            LOG.d(StringDecoder.decode(new byte[]{}, 64), StringDecryptor.decryptString(new byte[]{}, 183));
            return true;
        }
        return foundAbi;
    }

    private static ArrayList<String> matchingAbis(Context context) throws IOException {
        final ArrayList<String> apkAbis = new ArrayList<>();
        try (final ZipFile apk = new ZipFile(context.getApplicationInfo().sourceDir)) {
            Enumeration<? extends ZipEntry> entries = apk.entries();
            while (entries.hasMoreElements()) {
                final String entry = entries.nextElement().getName();
                // An entry counts only with the fixed prefix and suffix and when it splits into
                // exactly three segments; the middle one is taken as the ABI, kept once in
                // first-seen order.
                if (entry.startsWith(StringDecryptor.decryptString(new byte[]{}, 168)) && entry.endsWith(StringDecryptor.decryptString(new byte[]{}, 77))) {
                    String[] segments = entry.split(StringDecryptor.decryptString(new byte[]{}, 188));
                    if (segments.length == 3 && !apkAbis.contains(segments[1])) {
                        apkAbis.add(segments[1]);
                    }
                }
            }
        }
        LOG.d(StringDecryptor.decryptString(new byte[]{}, 241), StringDecryptor.decryptString(new byte[]{}, 15) + apkAbis);

        final ArrayList<String> devAbis = new ArrayList<>();
        // SUPPORTED_ABIS exists from API 21 and is ordered by preference; older devices expose
        // only CPU_ABI and an optional CPU_ABI2.
        if (Build.VERSION.SDK_INT >= 21) {
            devAbis.addAll(Arrays.asList(Build.SUPPORTED_ABIS));
        } else {
            devAbis.add(Build.CPU_ABI);
            String ABI2 = Build.CPU_ABI2;
            if (!TextUtils.isEmpty(ABI2)) {
                devAbis.add(ABI2);
            }
        }
        LOG.d(StringDecryptor.decryptString(new byte[]{}, 42), StringDecoder.decode(new byte[]{}, 203) + devAbis);

        ArrayList<String> matchingAbis = new ArrayList<>();
        // Looping over device ABIs keeps device order: a device listing arm64-v8a, armeabi-v7a,
        // armeabi and an APK holding armeabi and armeabi-v7a gives [armeabi-v7a, armeabi].
        for (String abi : devAbis) {
            if (apkAbis.contains(abi)) {
                matchingAbis.add(abi);
            }
        }

        // With no overlap, one fixed value is added so the caller always has at least one
        // candidate.
        if (matchingAbis.isEmpty()) {
            matchingAbis.add(StringDecryptor.decryptString(new byte[]{}, 5));
        }

        LOG.d(StringDecoder.decode(new byte[]{}, 139), StringDecryptor.decryptString(new byte[]{}, 17) + matchingAbis);
        return matchingAbis;
    }

}
