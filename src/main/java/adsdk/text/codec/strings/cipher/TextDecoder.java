package adsdk.text.codec.strings.cipher;

import java.nio.charset.StandardCharsets;

/**
 * Stand-in for a string-hiding decoder: it decodes nothing and returns the given bytes as text,
 * so every hidden string is the empty string its callers pass.
 */
public final class TextDecoder {

    private TextDecoder() {
    }

    public static String decode(byte[] bytes, int key) {
        return new String(bytes, StandardCharsets.UTF_8);
    }
}
