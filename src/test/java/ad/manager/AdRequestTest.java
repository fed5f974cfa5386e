package ad.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import com.android.game.GameActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;

/**
 * With the game's Activity open, the game inits its channel, then requests an ad, shows it, asks to hide the ads
 * and closes it by id. The game's JSON carries the ad's id both under "id" and under the hidden (empty) key that
 * the manager's lookups read.
 */
@RunWith(RobolectricTestRunner.class)
public class AdRequestTest {

    @Test
    public void anAdIsRequestedShownAndClosedById() {
        ShadowLog.setLoggable("", Log.ASSERT);
        AdManager2 ads = AdManager2.getManager();
        ads.loadAdModule(ChannelAdapter.class.getName());
        ChannelAdapter adapter = (ChannelAdapter) ads.findAdModule("channel");
        ActivityController<GameActivity> game = Robolectric.buildActivity(GameActivity.class).setup();

        // the channel config names the adapter under the config's (hidden) key; its init agent starts
        ConfigParser config = new ConfigParser();
        assertTrue(config.parse("{\"\":\"channel\"}"));
        assertTrue(ads.loadAdRequest(config));
        ShadowLooper.idleMainLooper();
        assertTrue(adapter.baseInitAgent.initialized);

        GameListener game7 = new GameListener();
        AdManager3.getManager().idListeners.put(7, game7);
        AdManager3.getManager().loadListeners.put("slot-7", game7);
        ads.requestAd("{\"id\":\"7\",\"\":\"7\",\"module\":\"channel\",\"type\":\"banner\",\"key\":\"slot-7\"}");
        AdInfo2 ad = ads.findAdParamById(7);
        assertEquals(AdInfo2.STATUS_LOADING, ad.getStatus());
        assertEquals(0, ads.getAdStatus(7));
        // the ad's (hidden) type routes it to the first agent, which holds it until its channel reports the load
        assertSame(ad, adapter.baseRewardVideoAgent.ads.get("slot-7"));
        ad.onAdLoaded();
        assertEquals(1, ads.getAdStatus(7));

        // a list (ids split by "\r") whose first id isn't registered shows nothing, not even the registered one after it
        int calls = adapter.calls.size();
        ads.showAdById("{\"\":\"99\"}\r{\"\":\"7\"}");
        ShadowLooper.idleMainLooper();
        assertEquals(calls, adapter.calls.size());

        ads.showAdById("{\"\":\"7\"}");
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList("open 7"), adapter.calls.subList(adapter.calls.size() - 1, adapter.calls.size()));
        assertSame(game.get(), adapter.openedOn.getActivity());
        assertEquals(AdInfo2.STATUS_OPENING, ad.getStatus());

        // without the engine's code (manifest native_code) the game's hide request leaves the ad layers as they are
        ads.hideAds();
        assertEquals(AdManager2.LOAD_FOREGROUND, ads.getLoadState());

        ads.closeAdById("{\"\":\"7\"}");
        ShadowLooper.idleMainLooper();
        assertEquals(AdInfo2.STATUS_CLOSED, ad.getStatus());
        assertFalse(ads.adParams.containsKey(7));
        assertEquals(Arrays.asList("loaded 7", "closed 7"), game7.events);
        assertFalse(AdManager3.getManager().idListeners.containsKey(7));
        game.pause().stop().destroy();
    }
}
