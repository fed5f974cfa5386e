/*
 * Holds shared helpers for the cache package: a default charset, recursive clearing of a
 * directory's contents, and closing a resource while discarding checked failures.
 */
package com.vivo.mobilead.cache2;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public final class IoUtils {

    /**
     * LineReader accepts only this charset and rejects any other.
     */
    public static final Charset DEFAULT_CHARSET = Charset.forName(StringDecryptor.decryptString(new byte[]{}, 17));

    static {
        Charset.forName(StringDecryptor.decryptString(new byte[]{}, 136));
    }

    /**
     * Empties the directory depth-first but keeps the directory itself. A null listing, or the
     * first failed delete, raises IOException and leaves any later entries in place.
     */
    public static void deleteDirectory(File file) throws IOException {
        File[] files = file.listFiles();
        if (files == null) {
            throw new IOException(StringDecoder.decode(new byte[]{}, 85) + file);
        }
        for (File f : files) {
            if (f.isDirectory()) {
                deleteDirectory(f);
            }
            if (!f.delete()) {
                throw new IOException(StringDecryptor.decryptString(new byte[]{}, 59) + f);
            }
        }
    }

    /**
     * A RuntimeException from close is rethrown; only checked exceptions are swallowed.
     */
    public static void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (RuntimeException rethrown) {
            throw rethrown;
        } catch (Exception ignored) {
        }
    }
}
