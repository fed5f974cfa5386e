/*
 * Checks how the game activity's launch intent becomes the ad manager's deeplink parameters: its
 * extras and the query of its data URI are merged into one map of strings, another activity's
 * intent adds nothing, and a new intent to the running game replaces the values it carries.
 */
package app.launch.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.android.game.GameActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class DeeplinkTest {

    @Test
    public void onlyTheMainActivitysExtrasAndQueryBecomeTheDeeplinkParams() {
        // A plain activity is started first with its own extra, so the later check shows that only
        // the game activity's intent is read.
        Intent other = new Intent(RuntimeEnvironment.getApplication(), Activity.class).putExtra("other", "x");
        Robolectric.buildActivity(Activity.class, other).setup();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameActivity.class)
                .setData(Uri.parse("game://open?from=push"))
                .putExtra("campaign", "spring").putExtra("level", 7).putExtra("vip", true);
        // setup runs create, start and resume, so the parameters are read from the shared
        // AdManager only after this.
        ActivityController<GameActivity> game = Robolectric.buildActivity(GameActivity.class, intent).setup();

        AdManager ads = AdManager.getInstance();
        assertFalse(ads.deeplinkParams.containsKey("other"));
        assertEquals("spring", ads.deeplinkParams.get("campaign"));
        // Extras that are not strings come back as strings: the int 7 as "7", the boolean true as
        // "true".
        assertEquals("7", ads.deeplinkParams.get("level"));
        assertEquals("true", ads.deeplinkParams.get("vip"));
        assertEquals("push", ads.deeplinkParams.get("from"));

        // a new intent to the running game brings its own deeplink
        game.newIntent(new Intent(intent).setData(Uri.parse("game://open?from=mail")).putExtra("campaign", "winter"));
        assertEquals("winter", ads.deeplinkParams.get("campaign"));
        assertEquals("mail", ads.deeplinkParams.get("from"));
    }
}
