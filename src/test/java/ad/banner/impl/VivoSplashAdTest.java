package ad.banner.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.android.game.GameActivity;
import com.vivo.mobilead.manager.AdContextManager;
import com.vivo.mobilead.unified.splash.UnifiedVivoSplashAd;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import ad.manager.AdManager2;
import ads.vivo.VivoAdInitializer;

/**
 * With the game's Activity open, the game asks the vivo adapter for its splash: the ad SDK starts with the
 * game's app id, a cover goes over the game, the splash ad comes in over it, shows, counts down and goes.
 */
@RunWith(RobolectricTestRunner.class)
public class VivoSplashAdTest {

    @After
    public void releaseRequests() {
        VivoAdSupport.release();
    }

    @Test
    public void theSplashAdComesOverTheCoverShowsAndGoesAtItsTimeOver() throws Exception {
        ShadowLog.setLoggable("", Log.ASSERT);
        VivoAdSupport.hold();
        AdManager2 ads = AdManager2.getManager();
        ads.loadAdModule(VivoAdManager2.class.getName()); // as the ad config names the channel's adapter
        VivoAdManager2 vivo = (VivoAdManager2) ads.findAdModule("vivo");
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        VivoAdSupport.letAdLayersBeMade(game);

        vivo.openSplash("", "game-app", "splash-position", "");
        assertTrue(VivoAdInitializer.getInstance().isInitSuccess());
        assertEquals("game-app", AdContextManager.getInstance().getAppId());
        // the first splash waits until three seconds after the SDK's start
        for (int i = 0; i < 40 && VivoAdSupport.waiting(UnifiedVivoSplashAd.class) == 0; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        ViewGroup layer = ads.getLayout("");
        assertEquals(1, layer.getChildCount());
        View cover = layer.getChildAt(0);

        VivoAdSupport.answer(UnifiedVivoSplashAd.class, new JSONObject().put("adId", "splash-1"));
        ShadowLooper.idleMainLooper();
        assertEquals(1, layer.getChildCount());
        View splash = layer.getChildAt(0);
        assertTrue(splash != cover && splash.isAttachedToWindow());
        assertSame(layer, ads.getLayout(""));

        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        assertEquals(0, layer.getChildCount());
    }
}
