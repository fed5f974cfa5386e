package ooO0Ooo.OooOOo.ooO0Ooo.ooooOOO0.ooooOOO0;

import java.nio.charset.StandardCharsets;

/**
 * Stand-in for a string-hiding decoder: it decodes nothing and returns the given bytes as text.
 */
public final class ooooOOO0_2 {

    private ooooOOO0_2() {
    }

    public static String ooooOOO0(byte[] bytes, int key) {
        return new String(bytes, StandardCharsets.UTF_8);
    }
}
