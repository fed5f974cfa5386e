/*
 * Provides string helpers: a reversible hex encoding in which each byte is bit-inverted, emptiness
 * and blank checks, random letters and a timestamp-based id. decode reverses toInvertedHex by
 * parsing hex pairs in hexToBytes and flipping the bits back in invertBytes; LogUtil uses it to
 * build its tag. Both directions convert text with the platform default charset.
 */
package com.vivo.mobilead.antifraud.util;

import android.text.TextUtils;

import java.util.Locale;
import java.util.Random;

import app.crypto.StringDecoder;

public final class StringUtils {

    private static String toInvertedHex(String raw) {
        byte[] bytes = raw.getBytes();
        byte[] inverted = invertBytes(bytes);
        StringBuilder result = new StringBuilder(inverted.length << 1);

        for (byte b : inverted) {
            int i = b;
            // Maps signed bytes to 0..255; for example -1 becomes 255, printed as ff.
            while (i < 0) {
                i += 256;
            }
            // Values below 16 get a decoded prefix before their single digit, because hexToBytes
            // reads fixed two-character pairs.
            if (i < 0x10) {
                result.append(StringDecoder.decode(new byte[]{}, 218));
            }
            // Radix 16 gives lowercase digits, for example 171 becomes ab.
            result.append(Integer.toString(i, 0x10));
        }
        return result.toString();
    }

    private static String toHex(byte[] bytes) {
        StringBuilder result = new StringBuilder(bytes.length << 1);
        for (byte b : bytes) {
            int i = b;
            while (i < 0) {
                i += 256;
            }
            if (i < 0x10) {
                result.append(StringDecoder.decode(new byte[]{}, 157));
            }
            result.append(Integer.toString(i, 0x10));
        }
        return result.toString();
    }

    private static byte[] invertBytes(byte[] bytes) {
        byte[] result = new byte[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            // Flips every bit, so 0x41 becomes 0xBE (-66); applying it twice restores the input,
            // which decode depends on.
            result[i] = (byte) ~bytes[i];
        }
        return result;
    }

    private static byte[] hexToBytes(String hex) {
        byte[] bytes = hex.getBytes();
        // Expects an even length: with an odd length the final two-byte read goes out of range and
        // throws, and non-hex pairs make parseInt throw.
        byte[] result = new byte[bytes.length / 2];

        for (int i = 0; i < bytes.length; i += 2) {
            String byteStr = new String(bytes, i, 2);
            // For example "be" parses to 190 and the cast stores -66.
            result[i / 2] = (byte) Integer.parseInt(byteStr, 0x10);
        }
        return result;
    }

    public static boolean isEmpty(String cs) {
        return cs == null || cs.isEmpty();
    }

    public static boolean isNotEmpty(String cs) {
        return !isEmpty(cs);
    }

    private static String nullToEmpty(String str) {
        return str == null ? "" : str;
    }

    private static String trimOrNull(String str) {
        return str == null ? null : str.trim();
    }

    /**
     * Null, empty and whitespace-only strings all count as blank.
     */
    private static boolean isBlank(String cs) {
        return isEmpty(trimOrNull(cs));
    }

    private static boolean isNotBlank(String cs) {
        return !isBlank(cs);
    }

    private static String randomLetters(int length) {
        // A length of zero gives an empty string; a negative length throws.
        char[] letters = new char[length];
        Random random = new Random();

        for (int i = 0; i < length; i++) {
            // nextInt(26) yields 0..25, so each char is a lowercase letter from a to z.
            letters[i] = (char) ('a' + random.nextInt(26));
        }

        return new String(letters);
    }

    public static String generateUniqueId() {
        // The random part is 0..99999 (0x186a0 is 100000), so two ids made in the same millisecond
        // match only if their random parts also match.
        return String.format(Locale.CHINA, StringDecoder.decode(new byte[]{}, 89), System.currentTimeMillis(), new Random().nextInt(0x186a0));
    }

    public static boolean equals(String val1, String val2) {
        // Null-safe: two nulls compare equal, and null never equals a non-null string.
        return TextUtils.equals(val1, val2);
    }

    public static String decode(String val) {
        // Inverse of toInvertedHex: turns hex pairs into bytes, inverts them back and reads the
        // result with the default charset.
        return new String(invertBytes(hexToBytes(val)));
    }
}
