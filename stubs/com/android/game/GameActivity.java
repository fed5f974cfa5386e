// Stand-in for the game engine's main Activity (the host, not part of this SDK layer): a plain Activity
// that the manifest names as the launcher, so the SDK finds the game's main activity as it would in the game.
// Like the game's activity it carries the engine's IInApp and IBase markers and hands its new intents and activity
// results to the SDK's relay (ResponseHandler) and to the pay service.
package com.android.game;

import android.app.Activity;
import android.content.Intent;

import com.android.hgj.base.IBase;
import com.android.hgj.inapp.IInApp;
import com.jh.zpfkjl.vivo.GameApplication;

import app.stats.report.ResponseHandler;
import app.ui.dispatch.service.module.lifecycle.LifecycleListener;

public class GameActivity extends Activity implements IInApp, IBase {

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        ResponseHandler.handleNewIntent(this, intent);
        for (LifecycleListener service : GameApplication.services(LifecycleListener.class)) {
            service.onActivityNewIntent(intent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ResponseHandler.handleActivityResult(this, requestCode, resultCode, data);
        for (LifecycleListener service : GameApplication.services(LifecycleListener.class)) {
            service.onActivityResult(this, requestCode, resultCode, data);
        }
    }
}
