package app.crypto;

import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the string-hiding decoder: it decodes nothing and returns the given bytes as text,
 * so every hidden string is the empty string its callers pass.
 */
public final class StringDecoder {

    public static String decode(byte[] bytes, int key) {
        return new String(bytes, StandardCharsets.UTF_8);
    }

    public static String decodeString(byte[] bytes, int key) {
        return decode(bytes, key);
    }

    public static String decrypt(byte[] bytes, int key) {
        return decode(bytes, key);
    }

    public static String decryptString(byte[] bytes, int key) {
        return decode(bytes, key);
    }
}
