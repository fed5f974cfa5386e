/*
 * Forwards each application and activity lifecycle callback it receives to the PayManager instance
 * returned by PayManager.getPayManager(), passing the arguments through unchanged. It keeps no
 * state of its own, so the order and timing of the calls are those of whoever drives this
 * LifecycleListener.
 */
package app.ui.dialog2;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.razerdp.annotations.modules.ServiceImpl;

import app.ui.dispatch.service.module.lifecycle.LifecycleListener;

@ServiceImpl
public class PayServiceImpl implements LifecycleListener {

    @Override
    public void onPreInit() {
        // The result is discarded; the call only obtains the PayManager instance ahead of the
        // other callbacks.
        PayManager.getPayManager();
    }

    @Override
    public void attachBaseContext(Application _application, Context _context) {
        PayManager.getPayManager().applicationAttachBaseContext(_application, _context);
    }

    @Override
    public void init(Context _context) {
        PayManager.getPayManager().init(_context);
    }

    @Override
    public void onApplicationCreate(Application _application) {
        PayManager.getPayManager().applicationOnCreate(_application);
    }

    @Override
    public void onActivityCreate(Activity _activity) {
        PayManager.getPayManager().activityOnCreate(_activity);
    }

    @Override
    public void onActivityResume(Activity _activity) {
        PayManager.getPayManager().activityOnResume(_activity);
    }

    @Override
    public void onActivityPause(Activity _activity) {
        PayManager.getPayManager().activityOnPause(_activity);
    }

    @Override
    public void onActivityNewIntent(Intent _intent) {
        PayManager.getPayManager().activityOnNewIntent(_intent);
    }

    @Override
    public void onActivityResult(Activity _activity, int _requestCode, int _resultCode, Intent _data) {
        PayManager.getPayManager().activityOnActivityResult(_activity, _requestCode, _resultCode, _data);
    }
}
