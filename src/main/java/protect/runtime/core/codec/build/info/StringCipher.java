package protect.runtime.core.codec.build.info;

/**
 * Stand-in for a string-hiding holder of the build's SDK name: it decodes nothing, so the hidden value is empty.
 */
public final class StringCipher {

    private StringCipher() {
    }

    public static String getValue() {
        return "";
    }
}
