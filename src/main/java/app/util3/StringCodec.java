package app.util3;

/**
 * Stand-in for a string-hiding codec: it encodes nothing and returns the given text unchanged.
 */
public final class StringCodec {

    public static String encode(String text) {
        return text;
    }

    public static String decode(String text) {
        return text;
    }
}
