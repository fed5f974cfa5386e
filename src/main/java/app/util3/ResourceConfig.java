package app.util3;

import android.content.Context;

/** Looks up the app's string resources by name. */
public final class ResourceConfig {
    private static ResourceConfig instance;
    private final Context context;

    private ResourceConfig(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized ResourceConfig getInstance(Context context) {
        if (instance == null) {
            instance = new ResourceConfig(context);
        }
        return instance;
    }

    /** The string resource of that name, "" when the app has none. */
    public String lookup(String name) {
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        return id == 0 ? "" : context.getString(id);
    }
}
