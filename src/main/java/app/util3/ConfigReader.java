package app.util3;

import android.content.Context;

public final class ConfigReader {

    /** The name the app's remote config is stored under: its package name. */
    public static String getStoredName(Context context) {
        return context.getPackageName();
    }
}
