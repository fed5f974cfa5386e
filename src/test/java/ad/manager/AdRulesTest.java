/*
 * Each test builds ads through ad(), which registers the one GameListener under the ad's id and
 * key in AdManager3's maps, so the events the ad framework reports pile up in game.events and are
 * checked in order. AdManager2 and AdManager3 are singletons shared across tests, so the
 * block-list test sets back the static channel and removes its ad when done.
 */
package ad.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.util.Log;
import android.util.Pair;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.Arrays;
import java.util.HashMap;

import app.ad.nativead.weight.WeightedPicker;
import app.sdk.core.base.registry.AdRegistry;
import app.sdk.core.base.registry.filter.AdChannel;

/** The rules the ad jobs rest on: load waits and timeouts, the bookkeeping of ads and listeners, the block list, the weighted pick. */
@RunWith(RobolectricTestRunner.class)
public class AdRulesTest {
    private final GameListener game = new GameListener();

    @Before
    public void setUp() {
        ShadowLog.setLoggable("", Log.ASSERT);
    }

    /**
     * more holds key/value pairs read two at a time; an odd count throws at more[i + 1]. For
     * example, ad(32, "timeout", "1000") adds timeout=1000 to the id, the hidden key and key
     * "k32".
     */
    private AdInfo2 ad(int id, String... more) {
        HashMap<String, String> params = new HashMap<>();
        params.put("id", "" + id);
        params.put("", "" + id);
        params.put("key", "k" + id);
        for (int i = 0; i < more.length; i += 2) {
            params.put(more[i], more[i + 1]);
        }
        // The listener is registered before the ad exists, and the ad is not put in adParams;
        // tests that need it there add it themselves.
        AdManager3.getManager().idListeners.put(id, game);
        AdManager3.getManager().loadListeners.put("k" + id, game);
        return new AdInfo2(params);
    }

    @Test
    public void loadsWaitForTheChannelInitAndTimeOut() {
        ChannelAdapter adapter = new ChannelAdapter();
        AdInfo2 waiting = ad(31);
        adapter.loadAD(waiting);
        // Two seconds pass with the init agent not initialized, so the load is still held back;
        // once the flag is set, a further two seconds let it reach the reward video agent under
        // key "k31".
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertTrue(adapter.baseRewardVideoAgent.ads.isEmpty());
        adapter.baseInitAgent.initialized = true;
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertSame(waiting, adapter.baseRewardVideoAgent.ads.get("k31"));
        // a set load delay: the ad loads once it has passed
        adapter.setDelayLoadAdTime(1);
        AdInfo2 delayed = ad(35);
        adapter.loadAD(delayed);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertSame(delayed, adapter.baseRewardVideoAgent.ads.get("k35"));

        AdInfo2 late = ad(32, "timeout", "1000");
        AdInfo2 inTime = ad(33, "timeout", "1000");
        late.markLoading();
        inTime.markLoading();
        // Trace: both ads start their 1000 ms timeout together; inTime loads at 500 ms, and at
        // 1100 ms late has run past 1000 ms and expires. So "loaded 33" is heard before the
        // timeout error of 32.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        inTime.onAdLoaded();
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        assertEquals(AdInfo2.STATUS_EXPIRED, late.getStatus());
        assertEquals(AdInfo2.STATUS_LOADED, inTime.getStatus());
        assertEquals(Arrays.asList("loaded 33", "load error 32 load timed out after 1000 ms"), game.events);

        // the game gives up on an ad: its agent drops it and the close goes on
        AdInfo2 givenUp = ad(34);
        givenUp.markLoading();
        adapter.baseMsgAgent.loadAD(givenUp);
        // Giving up both takes the ad out of the message agent's map and leaves it expired.
        adapter.clearTimeOutAd(givenUp);
        assertTrue(adapter.baseMsgAgent.ads.isEmpty());
        assertEquals(AdInfo2.STATUS_EXPIRED, givenUp.getStatus());
    }

    @Test
    public void adsAndListenersAreKeptUntilTheyAreDoneWith() {
        AdManager2 ads = AdManager2.getManager();
        AdInfo2 closed = ad(41);
        AdInfo2 expired = ad(42);
        AdInfo2 loading = ad(43);
        closed.markClosed();
        expired.status = AdInfo2.STATUS_EXPIRED;
        loading.markLoading();
        for (AdInfo2 each : Arrays.asList(closed, expired, loading)) {
            ads.adParams.put(each.getId(), each);
        }
        // The cleanup drops closed and expired ads and keeps the one still loading, which
        // getAdParam then finds under the hidden key.
        ads.cleanupClosedAds();
        assertFalse(ads.adParams.containsKey(41) || ads.adParams.containsKey(42));
        assertSame(loading, ads.getAdParam("{\"\":\"43\"}"));

        // the ad's own listener first, else the listener of its slot; a destroyed slot's listener goes
        GameListener slot = new GameListener();
        AdManager3.getManager().slotListeners.put("k44", slot);
        AdInfo2 slotted = ad(44);
        // Lookup order: the id listener wins; with it removed, the slot listener for the key is
        // used; once the slot is destroyed, no listener is found.
        assertSame(game, AdManager3.getManager().findListener(slotted));
        AdManager3.getManager().idListeners.remove(44);
        assertSame(slot, AdManager3.getManager().findListener(slotted));
        AdSlot adSlot = new AdSlot();
        adSlot.slotId = "k44";
        adSlot.destroy();
        assertNull(AdManager3.getManager().findListener(slotted));

        // an agent shows only a loaded ad, a newer request replaces the older one, a close lets it go
        ChannelAdapter adapter = new ChannelAdapter();
        AdInfo2 first = ad(45);
        AdInfo2 again = ad(45);
        adapter.baseBannerAgent.loadAD(first);
        adapter.baseBannerAgent.loadAD(again);
        // This open comes before the ad has loaded, so it yields the "error 45 no loaded ad for
        // k45" event. The second loadAD under the same key replaced the first request.
        adapter.baseBannerAgent.openAD(again, null);
        again.onAdLoaded();
        adapter.baseBannerAgent.openAD(again, null);
        assertEquals(AdInfo2.STATUS_OPENING, again.getStatus());
        adapter.baseBannerAgent.closeAD(again);
        assertTrue(adapter.baseBannerAgent.ads.isEmpty());
        assertEquals(Arrays.asList("error 45 no loaded ad for k45", "loaded 45", "closed 45"), game.events);
    }

    @Test
    public void blockedPositionsShowOnlyWhitelistedAds() {
        AdManager2 ads = AdManager2.getManager();
        ads.loadAdModule(ChannelAdapter.class.getName());
        AdRegistry.adChannel = new AdChannel() {
            @Override
            public void init() {
            }

            @Override
            public boolean isEnabled() {
                return true;
            }

            @Override
            public boolean isBlocked(String positionName) {
                return "top".equals(positionName);
            }
        };
        AdInfo2 blocked = ad(51, "positionName", "top", "module", "channel", "type", "banner");
        ads.adParams.put(51, blocked);
        // The blocked position makes showAd return false and report an error with empty text, then
        // "hidden". applyIgnoreRule lets the same ad show.
        assertFalse(ads.showAd(blocked, null));
        assertEquals(Arrays.asList("error 51 ", "hidden 51"), game.events);
        blocked.applyIgnoreRule();
        assertTrue(ads.showAd(blocked, null));
        // This ad has a module but no type and is not in adParams; showAd returns false for it.
        assertFalse(ads.showAd(ad(52, "module", "channel"), null));
        // Static block rule and ad 51 are cleared so later tests on the shared singletons don't
        // see them.
        AdRegistry.adChannel = null;
        ads.adParams.remove(51);
    }

    @Test
    public void theWeightedPickReadsItsListUnderTheHiddenKey() {
        // An empty list or text that isn't JSON gives (-1, -1); a single entry gives its value
        // twice.
        assertEquals(new Pair<>(-1, -1), WeightedPicker.pickWeighted("{\"\":[]}"));
        assertEquals(new Pair<>(5, 5), WeightedPicker.pickWeighted("{\"\":[{\"\":5}]}"));
        // with one hidden key, the entries are also the weights: a list of two cannot be weighed
        assertEquals(new Pair<>(-1, -1), WeightedPicker.pickWeighted("{\"\":[{\"\":5},{\"\":6}]}"));
        assertEquals(new Pair<>(-1, -1), WeightedPicker.pickWeighted("not json"));
    }
}
