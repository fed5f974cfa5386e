// Stand-in for the vendor video player's error: its code and message.
package lib.player.core.media.error;

public class StringCipher {

    private final int code;
    private final String message;

    public StringCipher(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
