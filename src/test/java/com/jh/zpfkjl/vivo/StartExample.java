package com.jh.zpfkjl.vivo;

import android.util.Log;

import com.android.game.GameActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The program's start under Robolectric: Robolectric creates {@link GameApplication} from the manifest,
 * then this plays the game's part: it opens the game's Activity, goes through its lifecycle and prints the log.
 * Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(StartExample.class);
        System.out.println(result.wasSuccessful() ? "start example done" : "start example failed: " + result.getFailures());
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void playTheGame() {
        ShadowLog.stream = System.out;
        // the log sink's trace switch is the SDK's own (hidden, so empty) log tag: off, as on a device
        ShadowLog.setLoggable("", Log.ASSERT);
        ActivityController<GameActivity> game = Robolectric.buildActivity(GameActivity.class).setup();
        ShadowLooper.idleMainLooper();
        game.pause().stop().destroy();
    }
}
