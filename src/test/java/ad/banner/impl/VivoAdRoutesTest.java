package ad.banner.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.android.game.GameActivity;
import com.vivo.mobilead.cache2.ImageCache;
import com.vivo.mobilead.unified.banner.UnifiedVivoBannerAd;
import com.vivo.mobilead.unified.icon.UnifiedVivoFloatIconAd;
import com.vivo.mobilead.unified.interstitial.UnifiedVivoInterstitialAd;
import com.vivo.mobilead.unified.reward.RewardVideoActivity;
import com.vivo.mobilead.unified.reward.UnifiedVivoRewardVideoAd;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import ad.manager.AdInfo2;
import ad.manager.AdManager2;
import ad.manager.AdManager3;
import ad.manager.ConfigParser;
import ad.manager.GameListener;
import ads.vivo.VivoAdInitializer;

/**
 * With the game's Activity open and the vivo adapter loaded as the ad config names it, the game starts its
 * channel's ads and a banner, an interstitial, a reward video and a float icon each load, show and close. The
 * adapter tells the formats apart by hidden (empty) ad types, so its routes reach the first format they name
 * (the banner's load and close, the interstitial's show); the other steps go to the format managers it made.
 */
@RunWith(RobolectricTestRunner.class)
public class VivoAdRoutesTest {
    private final GameListener listener = new GameListener();
    private final AdManager2 ads = AdManager2.getManager();

    @After
    public void releaseRequests() {
        VivoAdSupport.release();
    }

    private AdInfo2 ad(int id) {
        String json = "{\"id\":\"" + id + "\",\"\":\"" + id + "\",\"module\":\"vivo\",\"type\":\"ad\",\"key\":\"ad-"
                + id + "\",\"positionId\":\"position-" + id + "\"}";
        AdManager3.getManager().idListeners.put(id, listener);
        AdManager3.getManager().loadListeners.put("ad-" + id, listener);
        AdInfo2 ad = new AdInfo2();
        ad.parse(json);
        ads.adParams.put(id, ad);
        return ad;
    }

    private static JSONObject served(String adId) throws Exception {
        return new JSONObject().put("adId", adId).put("landingUrl", "https://ads.invalid/" + adId);
    }

    private void events(String... expected) {
        assertEquals(Arrays.asList(expected), listener.events);
        listener.events.clear();
    }

    @Test
    public void aBannerAnInterstitialARewardVideoAndAFloatIconLoadShowAndClose() throws Exception {
        ShadowLog.setLoggable("", Log.ASSERT);
        VivoAdSupport.hold();
        ads.loadAdModule(VivoAdManager2.class.getName());
        VivoAdManager2 vivo = (VivoAdManager2) ads.findAdModule("vivo");
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        VivoAdSupport.letAdLayersBeMade(game);

        // a banner asked for before the channel's ad SDK has started waits for the start
        AdManager3.getManager().loadListeners.put("ad-21", listener);
        ads.requestAd("{\"id\":\"21\",\"\":\"21\",\"module\":\"vivo\",\"type\":\"ad\",\"key\":\"ad-21\"}");
        ShadowLooper.idleMainLooper();
        assertEquals(0, VivoAdSupport.waiting(UnifiedVivoBannerAd.class));
        ConfigParser config = new ConfigParser();
        assertTrue(config.parse("{\"\":\"vivo\"}"));
        assertTrue(ads.loadAdRequest(config));
        ShadowLooper.idleMainLooper();
        assertTrue(VivoAdInitializer.getInstance().isInitSuccess());
        VivoAdSupport.answer(UnifiedVivoBannerAd.class, served("banner"));
        ShadowLooper.idleMainLooper();
        events("loaded 21");
        AdInfo2 banner = ads.findAdParamById(21);
        // its view goes to the game's ad layer through the adapter's view host
        AdManager3.getManager().idListeners.put(21, listener);
        BannerAdManager banners = VivoAdSupport.field(vivo, "mVivoAgent");
        banners.openBanner(banner, ads.createViewHandler(banner));
        ShadowLooper.idleMainLooper();
        View bannerView = VivoAdSupport.<SparseArray<View>>field(banners, "bannerViews").get(21);
        assertTrue(bannerView.isAttachedToWindow());
        ((FrameLayout) bannerView).getChildAt(0).performClick();
        assertEquals("https://ads.invalid/banner", shadowOf(game).getNextStartedActivity().getDataString());
        ads.closeAd(banner);
        assertNull(bannerView.getParent());
        events("shown 21", "clicked 21", "closed 21");

        // the interstitial loads in its manager; the game's show goes through the adapter's route
        AdInfo2 interstitial = ad(22);
        PlaqueAdManager plaques = VivoAdSupport.field(vivo, "mVivoPlaqueAgent");
        plaques.loadAd(interstitial);
        VivoAdSupport.answer(UnifiedVivoInterstitialAd.class, served("interstitial"));
        ShadowLooper.idleMainLooper();
        ads.showAdById("{\"\":\"22\"}");
        ShadowLooper.idleMainLooper();
        ViewGroup content = game.findViewById(android.R.id.content);
        FrameLayout layer = (FrameLayout) content.getChildAt(content.getChildCount() - 1);
        layer.getChildAt(1).performClick();
        assertNull(layer.getParent());
        events("loaded 22", "shown 22", "closed 22");

        // the reward video plays in the ad SDK's screen, grants the reward and closes
        RewardVideoManager rewards = VivoAdSupport.field(vivo, "mVivoVideoAgent");
        AdInfo2 reward = ad(23);
        rewards.loadRewardAd(reward);
        assertTrue("the back key waits for the loading video", vivo.onBackPressed());
        String video = "https://ads.invalid/video.mp4";
        Files.write(new File(RuntimeEnvironment.getApplication().getCacheDir(),
                ImageCache.getInstance().hashKey(video)).toPath(), new byte[]{0, 0, 0, 24});
        VivoAdSupport.answer(UnifiedVivoRewardVideoAd.class, served("reward")
                .put("video", new JSONObject().put("videoUrl", video))
                .put("settings", new JSONObject().put("rewardSeconds", 2).put("videoDuration", 5)));
        ShadowLooper.idleMainLooper();
        assertFalse(vivo.onBackPressed());
        rewards.showRewardAd(reward, ads.createViewHandler(reward));
        Intent screen = shadowOf(game).getNextStartedActivity();
        assertEquals(RewardVideoActivity.class.getName(), screen.getComponent().getClassName());
        Robolectric.buildActivity(RewardVideoActivity.class, screen).setup();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        events("loaded 23", "shown 23", "closed 23");
        // a reload while the earlier load runs: the game hears the new load alone
        rewards.loadRewardAd(reward);
        rewards.loadRewardAd(reward);
        VivoAdSupport.fail(UnifiedVivoRewardVideoAd.class, 402116, "no ad");
        VivoAdSupport.answer(UnifiedVivoRewardVideoAd.class, served("reward"));
        ShadowLooper.idleMainLooper();
        events("loaded 23");

        // one float icon at a time: a second one waits until the first is closed
        FloatIconAdController icons = VivoAdSupport.field(vivo, "mVivoIconAgent");
        AdInfo2 icon = ad(24);
        icons.loadIconAD(icon);
        VivoAdSupport.answer(UnifiedVivoFloatIconAd.class, served("icon"));
        ShadowLooper.idleMainLooper();
        icons.loadIconAD(ad(25));
        assertEquals(0, VivoAdSupport.waiting(UnifiedVivoFloatIconAd.class));
        icons.openIconAd(icon, ads.createViewHandler(icon));
        SparseArray<UnifiedVivoFloatIconAd> iconAds = VivoAdSupport.field(icons, "iconAdArray");
        UnifiedVivoFloatIconAd shownIcon = iconAds.get(24);
        FrameLayout iconLayout = VivoAdSupport.field(shownIcon, "iconLayout");
        assertEquals(24, ((FrameLayout.LayoutParams) iconLayout.getLayoutParams()).topMargin);
        iconLayout.getChildAt(1).performClick();
        assertNull(iconLayout.getParent());
        events("loaded 24", "shown 24", "closed 24");
        assertEquals(1, VivoAdSupport.waiting(UnifiedVivoFloatIconAd.class));
        // an icon reloaded while it loads is ready from its first load, so its show finds the second one's ad
        // missing and fails: the icon closes and the load asked for meanwhile runs
        AdInfo2 reloaded = ads.findAdParamById(25);
        icons.loadIconAD(reloaded);
        VivoAdSupport.answer(UnifiedVivoFloatIconAd.class, served("icon"));
        ShadowLooper.idleMainLooper();
        icons.loadIconAD(ad(26));
        icons.openIconAd(reloaded, ads.createViewHandler(reloaded));
        events("loaded 25", "error 25 no ad loaded", "closed 25");
        assertEquals(2, VivoAdSupport.waiting(UnifiedVivoFloatIconAd.class));
    }
}
