/*
 * Works out a per-user application identifier from the numeric user id and hands it to an
 * AppIdListener. readAppId runs a hidden shell command through execCommand and parses a number out
 * of its output, falling back to the application's own uid. formatAppId then turns that number
 * into a string, either with a format pattern or, on older platforms, through reflective calls.
 * collectAppId calls the listener only after a second command gives non-empty output; the
 * identifier passed on comes from readAppId, not from that output.
 */
package com.vivo.mobilead.antifraud.device;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.vivo.mobilead.antifraud.deviceid.AppIdListener;
import com.vivo.mobilead.antifraud.report.AppContextHolder;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Locale;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public final class AppIdCollector {
    private static String readAppId() {
        // Zero means "not found yet" and selects the uid fallback below. A failed parse, including
        // a digit string too long for an int, throws into the empty catch and leaves it at zero.
        int userId = 0;

        try {
            byte[] encrypted = new byte[] {55, 73, 51, 53, 50, 102, 97, 71, 57, 74, 118, 52, 49, 54, 84, 66, 114, 99, 118, 107, 104, 43, 67, 83, 47, 89, 106, 52, 10};
            String command = StringDecryptor.decryptString(encrypted, 143);
            String result = execCommand(command);
            if (!TextUtils.isEmpty(result)) {
                String marker = StringDecryptor.decryptString(new byte[0], 108);
                int startIdx = result.lastIndexOf(marker);
                encrypted = new byte[] {};
                marker = StringDecoder.decode(encrypted, 141);
                int endIdx = result.lastIndexOf(marker);
                if (startIdx >= 0) {
                    // The id starts four characters past the last start marker. It runs to the end
                    // marker when one was found past index 0, otherwise to the end of the output.
                    String digits = result.substring(startIdx + 4, endIdx > 0 ? endIdx : result.length());
                    encrypted = new byte[] {};
                    String pattern = StringDecryptor.decryptString(encrypted, 176);
                    digits = digits.replaceAll(pattern, "");
                    boolean isDigit = isDigits(digits);
                    if (isDigit) {
                        userId = Integer.valueOf(digits);
                    }
                }
            }
        } catch (Exception e) {
        }

        // Fall back to this application's own uid
        if (userId == 0) {
            try {
                Context context = AppContextHolder.context;
                if (context != null) {
                    userId = context.getApplicationInfo().uid;
                }
            } catch (Exception e) {
            }
        }

        if (userId == 0) {
            // Null tells collectAppId to return without calling the listener.
            return null;
        }

        return formatAppId(userId);
    }

    /**
     * On the reflective branch, a null static field or a null call result leaves formatted null,
     * and the method returns null.
     */
    private static String formatAppId(int uid) {
        String formatted;
        if (Build.VERSION.SDK_INT > 27) {
            Locale locale = Locale.CHINA;
            byte[] patternBytes = new byte[] {};
            String pattern = StringDecoder.decode(patternBytes, 183);
            // The pattern receives uid minus 10000, so a uid of 10123 is formatted from 123.
            Object[] args = new Object[]{uid - 10000};
            formatted = String.format(locale, pattern, args);
        } else {
            try {
                formatted = null;
                Class<?> holderClass = Class.forName(StringDecryptor.decryptString(new byte[0], 49));
                String memberName = StringDecryptor.decryptString(new byte[0], 88);
                Field field = holderClass.getDeclaredField(memberName);
                if (!field.isAccessible()) {
                    field.setAccessible(true);
                }

                // Passing null as the receiver reads a static field.
                Object obj = field.get((Object) null);
                if (obj != null) {
                    Class<?> objCls = obj.getClass();
                    memberName = StringDecoder.decode(new byte[0], 41);
                    Method method = objCls.getMethod(memberName, Integer.TYPE);
                    if (method != null) {
                        if (!method.isAccessible()) {
                            method.setAccessible(true);
                        }

                        // The call result is an object whose declared field holds the string
                        // returned below.
                        obj = method.invoke(obj, uid);
                        if (obj != null) {
                            Field resultField = obj.getClass().getDeclaredField(StringDecryptor.decryptString(new byte[0], 163));
                            if (!resultField.isAccessible()) {
                                resultField.setAccessible(true);
                            }
                            return (String) resultField.get(obj);
                        }
                    }
                }
            } catch (Exception e) {
                // Any reflection failure falls back to formatting uid minus 10000, as on the newer
                // branch.
                Locale locale = Locale.CHINA;
                String pattern = StringDecoder.decode(new byte[0], 12);
                Object[] args = new Object[]{uid - 10000};
                formatted = String.format(locale, pattern, args);
            }
        }

        return formatted;
    }

    /**
     * The loop reads again only while a read fills all 512 bytes. A shorter read ends it, and
     * bytes become text in the platform default charset.
     */
    private static String readStream(BufferedInputStream is) {
        byte[] bytes = new byte[512];
        StringBuilder builder = new StringBuilder();

        try {
            int count;
            do {
                count = is.read(bytes);
                if (count > 0) {
                    builder.append(new String(bytes, 0, count));
                }
            } while (count >= 512);
        } catch (Exception e) {
        }

        return builder.toString();
    }

    private static String execCommand(String command) {
        Process process = null;
        BufferedInputStream stream = null;

        try {
            process = Runtime.getRuntime().exec(command);
            stream = new BufferedInputStream(process.getInputStream());

            try {
                // The process must exit before its output is read, and readStream reads what it
                // left in the stream.
                process.waitFor();
                String output = readStream(stream);
                return output;
            } catch (Exception e) {
                return null;
            }
        } catch (Exception e) {
            return null;
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                }
            }

            if (process != null) {
                process.destroy();
            }

        }
    }

    public static void collectAppId(AppIdListener listener) {
        try {
            String appId = readAppId();
            byte[] encrypted;
            String result;
            // Without an identifier, nothing further runs and the listener is not called.
            if (TextUtils.isEmpty(appId)) {
                return;
            }

            encrypted = new byte[] {};
            result = StringDecryptor.decryptString(encrypted, 211);
            result = execCommand(result);
            if (TextUtils.isEmpty(result)) {
                return;
            }

            encrypted = new byte[] {};
            String delimiter = StringDecoder.decode(encrypted, 19);
            // The split result only decides whether the listener is called; none of its parts are
            // passed on.
            String[] parts = result.split(delimiter);
            if (parts.length <= 0) {
                return;
            }

            listener.onAppIdCollected(appId);
        } catch (Exception e) {
        }

    }

    /**
     * Same flow as collectAppId, but with a different command and delimiter, and it is private.
     */
    private static void collectAppIdFallback(AppIdListener listener) {
        try {
            String appId = readAppId();
            if (TextUtils.isEmpty(appId)) {
                return;
            }

            byte[] encrypted = new byte[] {};
            String command = StringDecryptor.decryptString(encrypted, 3);
            String result = execCommand(command);
            if (TextUtils.isEmpty(result)) {
                return;
            }

            encrypted = new byte[] {};
            String delimiter = StringDecoder.decode(encrypted, 121);
            String[] parts = result.split(delimiter);
            if (parts.length <= 0) {
                return;
            }

            listener.onAppIdCollected(appId);
        } catch (Exception e) {
        }
    }

    /**
     * Character.isDigit also accepts non-ASCII decimal digits, which Integer.valueOf in readAppId
     * can parse too.
     */
    private static boolean isDigits(String value) {
        if (value != null && value.length() != 0) {
            for (int i = 0; i < value.length(); ++i) {
                if (!Character.isDigit(value.charAt(i))) {
                    return false;
                }
            }

            return true;
        } else {
            return false;
        }
    }
}
