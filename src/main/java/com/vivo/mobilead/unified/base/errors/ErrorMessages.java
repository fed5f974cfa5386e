/*
 * Maps integer error codes to message text kept in a static SparseArray, and offers parseCode
 * helpers that build a new code by putting a string from StringDecryptor or StringDecoder in front
 * of the given one. getMessage and getMessageOrDefault both fill the table on first use, when it
 * is still empty, then look the code up. They differ only in what they return for a code with no
 * entry or with empty text.
 */
package com.vivo.mobilead.unified.base.errors;

import android.text.TextUtils;
import android.util.SparseArray;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public class ErrorMessages {
    /**
     * Filled by initMessages on first lookup; an empty table is the only sign that it has not been
     * filled yet.
     */
    private static SparseArray<String> messages = new SparseArray<>();

    // The parseCode* methods put a decoded prefix in front of the code and parse the result;
    // if that fails, the code is returned unchanged.
    public static int parseCodeA(int code) {
        try {
            // The prefix is joined as text before parsing, so a negative code puts a minus sign in
            // the middle, and a long result can exceed int range; either way parseInt throws and
            // the catch returns the code unchanged.
            return Integer.parseInt(StringDecryptor.decryptString(new byte[]{}, 83) + code);
        } catch (Exception e) {
            return code;
        }
    }

    public static int parseCodeB(int code) {
        try {
            return Integer.parseInt(StringDecryptor.decryptString(new byte[]{}, 143) + code);
        } catch (Exception e) {
            return code;
        }
    }

    public static int parseCodeC(int code) {
        try {
            return Integer.parseInt(StringDecoder.decode(new byte[]{}, 149) + code);
        } catch (Exception e) {
            return code;
        }
    }

    public static int parseCodeD(int code) {
        try {
            return Integer.parseInt(StringDecryptor.decryptString(new byte[]{}, 101) + code);
        } catch (Exception e) {
            return code;
        }
    }

    public static String getMessage(int code) {
        // The check runs on every call, so the table is filled lazily without a separate setup
        // step.
        if (messages.size() == 0) {
            initMessages();
        }

        String msg = messages.get(code);
        if (TextUtils.isEmpty(msg)) {
            // A code that is missing from the table, or whose text is empty, gets a fixed fallback
            // string from StringDecryptor instead of null.
            msg = StringDecryptor.decryptString(new byte[]{}, 222);
        }

        return msg;
    }

    public static int parseCodeF(int code) {
        try {
            return Integer.parseInt(StringDecoder.decode(new byte[]{}, 101) + code);
        } catch (Exception e) {
            return code;
        }
    }

    public static String getMessageOrDefault(int code, String defaultMessage) {
        if (messages.size() == 0) {
            initMessages();
        }

        String msg = messages.get(code);
        // Here the caller picks the fallback, so the result is null whenever the code is unknown
        // and defaultMessage is null.
        return TextUtils.isEmpty(msg) ? defaultMessage : msg;
    }

    /**
     * Holds nine codes; any other code, such as 20004, finds no entry and falls to the caller's
     * fallback.
     */
    private static void initMessages() {
        messages.put(2, StringDecoder.decode(new byte[]{}, 238));
        messages.put(4, StringDecryptor.decryptString(new byte[]{}, 85));
        messages.put(5, StringDecoder.decode(new byte[]{}, 164));
        messages.put(20001, StringDecryptor.decryptString(new byte[]{}, 37));
        messages.put(20002, StringDecryptor.decryptString(new byte[]{}, 130));
        messages.put(20003, StringDecoder.decode(new byte[]{}, 199));
        messages.put(20005, StringDecryptor.decryptString(new byte[]{}, 96));
        messages.put(20006, StringDecoder.decode(new byte[]{}, 79));
        messages.put(20007, StringDecoder.decode(new byte[]{}, 203));
    }
}
