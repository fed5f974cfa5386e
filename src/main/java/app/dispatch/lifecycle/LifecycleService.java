/*
 * Callbacks a host forwards to a service at app start, base-context attach and application create,
 * plus init and each activity's create, resume, pause and destroy.
 */
package app.dispatch.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

/** A service that follows the application's start and the activities' lifecycle. */
public interface LifecycleService {
    void onAppStart();

    void onAttachBaseContext(Application application, Context base);

    void onApplicationCreate(Application application);

    void init(Context context);

    void onActivityCreate(Activity activity);

    void onActivityResume(Activity activity);

    void onActivityPause(Activity activity);

    void onActivityDestroy(Activity activity);
}
