package app.util3;

import android.content.Context;

public final class ConfigResolver {

    /** Picks the server domain: the second one when {@code useSecond} is set, else the first. */
    public static String init(Context context, boolean useSecond, String first, String second) {
        return useSecond ? second : first;
    }
}
