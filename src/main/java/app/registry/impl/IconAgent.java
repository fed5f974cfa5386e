package app.registry.impl;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

/** An agent that follows the application and activity lifecycle; it overrides the calls it needs. */
public abstract class IconAgent {
    public void onStart() {
    }

    public void onAttach(Application application, Context base) {
    }

    public void onAppCreate(Application application) {
    }

    public void init(Context context) {
    }

    public void onCreate(Activity activity) {
    }

    public void onResume(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    public void onDestroy(Activity activity) {
    }
}
