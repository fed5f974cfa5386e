/*
 * Checks what the application's start leaves behind. The SDK manager holds the Robolectric
 * application and reports status 0 to an initialization listener during registration, even though
 * the listener is added after start. The first ad service's splash config is marked started.
 * Through a game activity's lifecycle, the SDK tracks the top and resumed activity while a plug-in
 * listener records create, resume and pause.
 */
package com.jh.zpfkjl.vivo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.android.game.GameActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.ads.splash.SdkServiceImpl;
import app.plugin.PluginManager;
import app.sdk.core.service.registry.ad.AdCore;
import app.stats.report.SdkManager;

@RunWith(RobolectricTestRunner.class)
public class ProgramStartTest {

    @Test
    public void theStartReachesTheSdkTheServicesAndTheActivityLifecycle() {
        Application app = RuntimeEnvironment.getApplication();
        SdkManager sdk = SdkManager.getSharedInstance();
        assertSame(app, sdk.getApplication());
        // A one-element array lets the lambda write the status. The -1 marks it as unreported, so
        // the next assertion proves the callback ran inside whenInitialized.
        int[] ready = {-1};
        sdk.whenInitialized(status -> ready[0] = status);
        assertEquals(0, ready[0]);
        SdkServiceImpl adChannel = (SdkServiceImpl) GameApplication.services(AdCore.class).get(0);
        assertTrue("the ad channel's splash ads start once the SDK is ready", SdkServiceImpl.configOf(adChannel).started);

        List<String> events = new ArrayList<>();
        // The listener is added before the activity is built so it catches the create. The
        // interface has no stop or destroy callbacks, so the list ends at pause.
        PluginManager.getInstance().addLifeCycleListener(new PluginManager.LifeCycleListener() {
            public void onActivityCreate(Activity activity) { events.add("create"); }
            public void onActivityPause(Activity activity) { events.add("pause"); }
            public void onActivityResume(Activity activity) { events.add("resume"); }
            public void onApplicationAttachBaseContext(Application application) { }
            public void onApplicationCreate(Application application) { }
        });
        ActivityController<GameActivity> game = Robolectric.buildActivity(GameActivity.class).setup();
        assertSame(game.get(), sdk.getTopActivity());
        assertSame(game.get(), sdk.getResumedActivity());
        game.pause();
        // Pausing clears the resumed activity; the top activity is checked only after stop and
        // destroy.
        assertNull(sdk.getResumedActivity());
        game.stop().destroy();
        assertNull(sdk.getTopActivity());
        assertEquals(List.of("create", "resume", "pause"), events);
    }
}
