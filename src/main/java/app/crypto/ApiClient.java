package app.crypto;

import java.nio.charset.StandardCharsets;

/**
 * Stand-in for a string-hiding decoder (named like an API client, called as {@code canvasWidth}): it decodes nothing
 * and returns the given bytes as text, so every hidden string is the empty string its callers pass.
 */
public final class ApiClient {

    private ApiClient() {
    }

    public static String canvasWidth(byte[] bytes, int key) {
        return new String(bytes, StandardCharsets.UTF_8);
    }
}
