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
        ChargeResultHandler.getInstance();
    }

    @Override
    public void attachBaseContext(Application _application, Context _context) {
        ChargeResultHandler.getInstance().applicationAttachBaseContext(_application, _context);
    }

    @Override
    public void init(Context _context) {
        ChargeResultHandler.getInstance().init(_context);
    }

    @Override
    public void onApplicationCreate(Application _application) {
        ChargeResultHandler.getInstance().applicationOnCreate(_application);
    }

    @Override
    public void onActivityCreate(Activity _activity) {
        ChargeResultHandler.getInstance().activityOnCreate(_activity);
    }

    @Override
    public void onActivityResume(Activity _activity) {
        ChargeResultHandler.getInstance().activityOnResume(_activity);
    }

    @Override
    public void onActivityPause(Activity _activity) {
        ChargeResultHandler.getInstance().activityOnPause(_activity);
    }

    @Override
    public void onActivityNewIntent(Intent _intent) {
        ChargeResultHandler.getInstance().activityOnNewIntent(_intent);
    }

    @Override
    public void onActivityResult(Activity _activity, int _requestCode, int _resultCode, Intent _data) {
        ChargeResultHandler.getInstance().activityOnActivityResult(_activity, _requestCode, _resultCode, _data);
    }
}
