package ad.manager;

/** An ad error as the game's listeners get it: the code and message of the failure. */
public class AdInfo {
    public final String code;
    public final String message;

    public AdInfo(String code, String message) {
        this.code = code == null ? "" : code;
        this.message = message == null ? "" : message;
    }
}
