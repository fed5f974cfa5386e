/*
 * Unpacks a zip stream into a directory and provides helpers to create and delete directory trees.
 * extractZip reads the entries in order and checks each resolved path against the canonical
 * target. It creates parent directories through mkdirs and createFile, then copies entry bytes in
 * 4096-byte chunks, and it reports any failure by returning false instead of throwing. deleteAsync
 * passes a recursive delete to the IO pool and holds the class lock, so concurrent deletes run one
 * at a time.
 */
package com.vivo.mobilead.cache2;

import android.os.Build;
import android.text.TextUtils;

import com.vivo.mobilead.util.LogUtil;
import com.vivo.mobilead.util.threads.SafeRunnable;
import com.vivo.mobilead.util.threads.ThreadUtils2;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.Stack;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public class ZipFileUtil {

    public static boolean extractZip(String extractPath, InputStream fileStream) {
        File target = new File(extractPath);
        ZipInputStream zipInput = null;
        OutputStream output = null;
        try {
            if (!target.exists()) {
                mkdirs(target);
            }
            // Entry names are appended to this absolute path, while the canonical form is the base
            // that resolved entry paths must stay within.
            String pathPrefix = target.getAbsolutePath() + StringDecoder.decode(new byte[]{}, 172);
            String basePath = target.getCanonicalPath();
            if (Build.VERSION.SDK_INT >= 24) {
                zipInput =
                        new ZipInputStream(fileStream, Charset.forName(
                                StringDecryptor.decryptString(new byte[]{}, 27)));
            } else {
                zipInput = new ZipInputStream(fileStream);
            }
            byte[] buffer = new byte[20480];
            while (true) {
                ZipEntry entry = zipInput.getNextEntry();
                if (entry == null) {
                    break;
                }
                File entryFile = new File(pathPrefix + entry.getName());
                // An entry whose canonical path leaves the target ends extraction with false, and
                // files already written stay on disk.
                if (!isInsideBase(basePath, entryFile)) {
                    return false;
                }
                // Names containing the fixed marker string are rejected outright, which also ends
                // extraction with false.
                if (!entry.getName().contains(StringDecryptor.decryptString(new byte[]{}, 205))) {
                    if (entry.isDirectory()) {
                        mkdirs(entryFile);
                    } else {
                        try {
                            // An existing file is removed first so createFile can create it fresh,
                            // and a failed delete is ignored.
                            if (entryFile.exists()) {
                                entryFile.delete();
                            }
                        } catch (Exception e) {
                        }
                        createFile(entryFile);
                        output = new FileOutputStream(entryFile);
                        while (true) {
                            // Each read fills only 4096 bytes of the 20480-byte buffer. A
                            // zero-length read is retried once and a second zero raises
                            // IOException, while a negative count marks the end of the entry.
                            int readLen = zipInput.read(buffer, 0, 4096);
                            if (readLen == 0) {
                                readLen = zipInput.read(buffer, 0, 4096);
                            }
                            if (readLen < 0) {
                                break;
                            }
                            if (readLen == 0) {
                                closeQuietly(output);
                                throw new IOException(StringDecoder.decode(new byte[]{}, 180));
                            }
                            output.write(buffer, 0, readLen);
                        }//while end
                        // Nulling output keeps the finally block from closing this stream a second
                        // time.
                        closeQuietly(output);
                        output = null;
                    }
                } else {
                    return false;
                }
            }//while end
            return true;
        } catch (Exception e) {
            LogUtil.logError(StringDecoder.decode(new byte[]{}, 201), e.getMessage());
            return false;
        } finally {
            if (output != null) {
                try {
                    output.flush();
                } catch (Exception e) {
                }
                closeQuietly(output);
            }
            if (zipInput != null) {
                closeQuietly(zipInput);
            }
        }
    }

    /**
     * Accepts the base itself or paths under the base plus a separator, so for base /data/x a
     * sibling such as /data/xy/a is rejected even though it shares the text prefix.
     */
    private static boolean isInsideBase(String basePath, File file) throws IOException {
        String filePath = file.getCanonicalPath();
        return filePath.equals(basePath) || filePath.startsWith(
                basePath.endsWith(File.separator) ? basePath : basePath + File.separator);
    }

    private static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (Throwable ignored) {
                // Ignore.
            }
        }
    }

    /**
     * Deletes children before their directory. Delete failures are ignored, and a null or missing
     * path does nothing.
     */
    public static void deleteRecursively(File f) {
        if (f != null) {
            if (f.exists()) {
                // Make sure it's a directory before we try to recursively delete its children.
                if (f.isDirectory()) {
                    File[] files = f.listFiles();
                    if (files != null && files.length > 0) {
                        for (File child : files) {
                            deleteRecursively(child);
                        }
                    }
                }
                f.delete();
            }
        }
    }

    /**
     * Collects the missing ancestors on a stack and creates them from the outermost inward. After
     * the first failed mkdir the short-circuit skips the rest and false is returned, and when
     * nothing is missing the result is true.
     */
    @SuppressWarnings("ResultOfMethodCallIgnored")
    private static boolean mkdirs(File file) {
        try {
            Stack<File> fileStack = new Stack<File>();
            File tmpFile = file;
            while (tmpFile != null && !tmpFile.exists()) {
                fileStack.push(tmpFile);
                tmpFile = tmpFile.getParentFile();
            }
            boolean result = true;
            while (fileStack.size() > 0) {
                File dir = fileStack.pop();
                if (result && dir.mkdir()) {
                    result = true;
                } else {
                    result = false;
                }
            }
            return result;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * A null or empty path is skipped, and errors are logged instead of propagated.
     */
    public static void deleteAsync(final String path) {
        ThreadUtils2.executeOnIoPool(new SafeRunnable() {
            @Override
            public void safelyRun() {
                try {
                    if (!TextUtils.isEmpty(path)) {
                        synchronized (ZipFileUtil.class) {
                            deleteRecursively(new File(path));
                        }
                    }
                } catch (Throwable throwable) {
                    LogUtil.logError(StringDecoder.decode(new byte[]{}, 78), throwable.getMessage());
                }
            }
        });
    }

    /**
     * Returns false when the file already exists, and an IOException from createNewFile reaches
     * the caller.
     */
    private static boolean createFile(File file) throws IOException {
        File parentFile = file.getParentFile();
        if (parentFile != null && !parentFile.exists()) {
            mkdirs(parentFile);
        }
        try {
            return file.createNewFile();
        } catch (IOException e) {
            throw e;
        }
    }
}
