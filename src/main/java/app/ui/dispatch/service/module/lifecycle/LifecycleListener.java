package app.ui.dispatch.service.module.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

/** A service that follows the application's and the game activity's lifecycle. */
public interface LifecycleListener {
    void onPreInit();

    void attachBaseContext(Application application, Context context);

    void init(Context context);

    void onApplicationCreate(Application application);

    void onActivityCreate(Activity activity);

    void onActivityResume(Activity activity);

    void onActivityPause(Activity activity);

    void onActivityNewIntent(Intent intent);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);
}
