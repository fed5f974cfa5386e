package guard.core.guard.cipher.cipher;

import java.nio.charset.StandardCharsets;

/**
 * Stand-in for a string-hiding decoder: it decodes nothing and returns the given bytes as text.
 */
public final class StringCipher {

    private StringCipher() {
    }

    public static String decode(byte[] bytes, int key) {
        return new String(bytes, StandardCharsets.UTF_8);
    }
}
