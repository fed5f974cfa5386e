/*
 * Checks that PackageLauncher starts the advertised app's launcher activity only when the package
 * is installed. The test sets up GameActivity and reads started activities from its shadow. It
 * runs the launcher twice, once for an unknown package and once after a MAIN/LAUNCHER activity is
 * registered in the shadow package manager. Only the second run should start an activity, and its
 * component must be the registered one.
 */
package ads.vivo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.util.Log;

import com.android.game.GameActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** After an ad, the advertised app opens from the game's screen when it is installed. */
@RunWith(RobolectricTestRunner.class)
public class PackageLauncherTest {

    @Test
    public void anAdOpensItsAppWhenItIsInstalled() {
        ShadowLog.setLoggable("", Log.ASSERT);
        PackageManager packageManager = RuntimeEnvironment.getApplication().getPackageManager();
        ActivityController<GameActivity> game = Robolectric.buildActivity(GameActivity.class).setup();
        // Drains the activity started during setup, so the later checks see only what the launcher
        // starts.
        Shadows.shadowOf(game.get()).getNextStartedActivity(); // the tip bar the start opened
        new PackageLauncher("com.example.shop").run();
        // With the package unknown, run starts nothing.
        assertNull(Shadows.shadowOf(game.get()).getNextStartedActivity());

        ComponentName shop = new ComponentName("com.example.shop", "com.example.shop.Main");
        Shadows.shadowOf(packageManager).addActivityIfNotPresent(shop);
        // The MAIN action with the LAUNCHER category gives the package a launch entry that the
        // launcher can resolve.
        Shadows.shadowOf(packageManager).addIntentFilterForActivity(shop,
                new IntentFilter(Intent.ACTION_MAIN) {{ addCategory(Intent.CATEGORY_LAUNCHER); }});
        new PackageLauncher("com.example.shop").run();
        assertEquals(shop, Shadows.shadowOf(game.get()).getNextStartedActivity().getComponent());
        // Tears the activity down.
        game.pause().stop().destroy();
    }
}
