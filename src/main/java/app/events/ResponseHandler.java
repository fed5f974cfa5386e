/*
 * Registered as a LifecycleService implementation through @ServiceImpl, it relays each application
 * and Activity lifecycle callback to the EventManager singleton, passing the Application or
 * Activity along.
 */
package app.events;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.razerdp.annotations.modules.ServiceImpl;

import app.dispatch.lifecycle.LifecycleService;

@ServiceImpl
public class ResponseHandler implements LifecycleService {
  @Override public void onAppStart() {
    // Only obtains the instance, so EventManager exists before later callbacks reach it.
    EventManager.getInstance();
  }

  @Override public void onAttachBaseContext(Application application, Context base) {
    EventManager.getInstance().applicationAttachBaseContext(application, base);
  }

  /**
   * The context is not passed on; EventManager.init takes no arguments.
   */
  @Override public void init(Context context) {
    EventManager.getInstance().init();
  }

  @Override public void onActivityCreate(Activity activity) {
    EventManager.getInstance().activityOnCreate(activity);
  }

  @Override public void onActivityDestroy(Activity activity) {
    EventManager.getInstance().activityOnDestroy(activity);
  }

  @Override public void onActivityPause(Activity activity) {
    EventManager.getInstance().activityOnPause(activity);
  }

  @Override public void onApplicationCreate(Application application) {
    EventManager.getInstance().applicationOnCreate(application);
  }

  @Override public void onActivityResume(Activity activity) {
    EventManager.getInstance().activityOnResume(activity);
  }
}
