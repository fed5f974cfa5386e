package ad.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import com.android.game.GameActivity;

import app.launch.splash.SdkFacade;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;

/** The ad framework gets the application and the activity lifecycle from the start and hands it to its adapters. */
@RunWith(RobolectricTestRunner.class)
public class AdFrameworkStartTest {

    @Test
    public void theStartHandsTheLifecycleToTheLoadedAdapters() {
        ShadowLog.setLoggable("", Log.ASSERT);
        AdManager2 ads = AdManager2.getManager();
        assertSame(RuntimeEnvironment.getApplication(), ads.getApplication());
        // the asset config's name and tag are hidden strings: no adapter is named there
        assertTrue(ads.modules.isEmpty());

        // the channel adapter as the config would name it
        ads.loadAdModule(ChannelAdapter.class.getName());
        ads.loadAdModule("no.such.Adapter");
        assertEquals(1, ads.modules.size());
        ChannelAdapter adapter = (ChannelAdapter) ads.findAdModule("CHANNEL");

        ActivityController<GameActivity> game = Robolectric.buildActivity(GameActivity.class).setup();
        assertSame(game.get(), ads.getCurrentActivity());
        assertSame(game.get(), AdManager.getInstance().findTopActivity());
        game.pause().stop().destroy();

        assertEquals(Arrays.asList("resume", "pause", "destroy"), adapter.calls);
        assertNull(AdManager.getInstance().findTopActivity());

        // the ad facade keeps the key that it is started with
        SdkFacade.getInstance().init(game.get(), "app-key");
        assertEquals("app-key", SdkFacade.getInstance().getAppKey());
    }
}
