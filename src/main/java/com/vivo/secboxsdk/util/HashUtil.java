/*
 * Static helpers for hashing and string checks. digestFile streams a file and digest hashes a byte
 * array, both through MessageDigest, and both hand the raw result to toHex to get an uppercase hex
 * string. Failures are logged through Logger and turned into an empty string instead of an
 * exception. getClassPathEntries works on its own, pulling a list out of the text form of this
 * class's own class loader.
 */
package com.vivo.secboxsdk.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public class HashUtil {
    /**
     * Returns null when the class has no loader or the loader's text lacks the marker. Otherwise
     * it keeps the text from the marker on, strips two patterns and splits the rest into entries.
     */
    public static String[] getClassPathEntries() {
        ClassLoader classLoader = HashUtil.class.getClassLoader();
        if (classLoader == null) {
            return null;
        }
        String loaderText = classLoader.toString();
        int indexOf = loaderText.indexOf(StringDecryptor.decrypt(new byte[0], 96));
        if (indexOf != -1) {
            // replace removes a literal substring, while replaceAll and split treat their
            // arguments as regular expressions.
            return loaderText.substring(indexOf).replace(StringDecryptor.decrypt(new byte[0], 138), "").replaceAll(StringDecoder.decode(new byte[0], 234), "").split(StringDecoder.decode(new byte[0], 11));
        }
        return null;
    }

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static boolean isEmptyBytes(byte[] bytes) {
        return bytes == null || bytes.length == 0;
    }

    private static String toHex(byte[] bytes) {
        StringBuffer stringBuffer = new StringBuffer();
        for (int i = 0; i < bytes.length; i++) {
            // Masking with 255 maps the signed byte into 0..255, so byte -1 becomes "ff" rather
            // than the hex of a negative int.
            String hexString = Integer.toHexString(bytes[i] & 255);
            // Values under 16 give a single hex digit, so a fixed string is put in front of them;
            // for example, byte 10 gives "a" and gets the prefix.
            if (hexString.length() == 1) {
                stringBuffer.append(StringDecoder.decode(new byte[0], 66));
            }
            stringBuffer.append(hexString);
        }
        return stringBuffer.toString().toUpperCase();
    }

    /**
     * Returns "" when the path is not a regular file or when hashing fails; a null file throws
     * from isFile.
     */
    public static String digestFile(File file) {
        if (!file.isFile()) {
            return "";
        }
        FileInputStream stream = null;
        // Reads in 20480-byte chunks, so memory use does not grow with the file size.
        byte[] buffer = new byte[20480];
        MessageDigest instance;
        try {
            instance = MessageDigest.getInstance(StringDecoder.decode(new byte[0], 79));
            stream = new FileInputStream(file);
            int read;
            while ((read = stream.read(buffer)) != -1) {
                // Only the bytes actually read are hashed, since the last chunk is usually shorter
                // than the buffer.
                instance.update(buffer, 0, read);
            }
        } catch (Exception e) {
            Logger.error(StringDecoder.decode(new byte[0], 74), new StringBuilder(StringDecryptor.decrypt(new byte[0], 39)).append(e.getMessage()).toString(), e);
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e2) {
                    Logger.error(StringDecoder.decode(new byte[0], 231), new StringBuilder(StringDecryptor.decrypt(new byte[0], 0)).append(e2.getMessage()).toString(), e2);
                }
            }
            return "";
        } catch (Throwable th) {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e2) {
                    Logger.error(StringDecoder.decode(new byte[0], 179), new StringBuilder(StringDecoder.decode(new byte[0], 5)).append(e2.getMessage()).toString(), e2);
                }
            }
            throw th;
        }
        // Reached only after a complete read, so the stream is non-null here.
        try {
            stream.close();
        } catch (IOException e) {
            Logger.error(StringDecryptor.decrypt(new byte[0], 145), new StringBuilder(StringDecoder.decode(new byte[0], 103)).append(e.getMessage()).toString(), e);
        }
        return toHex(instance.digest());
    }

    /**
     * Hashes the whole array in one update; any exception is logged and yields "".
     */
    public static String digest(byte[] bytes) {
        try {
            MessageDigest instance = MessageDigest.getInstance(StringDecryptor.decrypt(new byte[0], 41));
            instance.update(bytes);
            return toHex(instance.digest());
        } catch (NoSuchAlgorithmException e) {
            Logger.error(StringDecoder.decode(new byte[0], 193), new StringBuilder(StringDecryptor.decrypt(new byte[0], 233)).append(e.getMessage()).toString(), e);
            return "";
        } catch (Exception e2) {
            Logger.error(StringDecoder.decode(new byte[0], 72), new StringBuilder(StringDecryptor.decrypt(new byte[0], 97)).append(e2.getMessage()).toString(), e2);
            return "";
        }
    }
}
