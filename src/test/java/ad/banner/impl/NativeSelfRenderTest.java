package ad.banner.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.android.game.GameActivity;
import com.vivo.mobilead.nativead.VivoNativeAd;
import com.vivo.mobilead.unified.base.view.NativeVideoView;
import com.vivo.mobilead.unified.base.view.VivoNativeAdContainer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import ad.manager.AdHost;
import ad.manager.AdInfo2;
import ad.manager.AdManager2;
import ad.manager.AdManager3;
import ad.manager.ConfigParser;
import ad.manager.GameListener;
import ad.nativead.view.GifAdView;
import app.ad.nativead.NativeAd;
import app.ad.nativead.NativeAdView;

/**
 * With the game's Activity open and the channel's ads started, the vivo native ad manager loads a native ad
 * (no sooner than three seconds after the ad SDK's start) into the ad's native data; a screen that registers its
 * view with the ad has it wrapped in the SDK's container, which reports the show and the click to the game.
 */
@RunWith(RobolectricTestRunner.class)
public class NativeSelfRenderTest {

    @After
    public void releaseRequests() {
        VivoAdSupport.release();
    }

    /** The ad carries its id under the hidden (empty) key too: the manager skips an ad whose value there is empty. */
    private static AdInfo2 ad(int id, GameListener listener) {
        AdManager3.getManager().idListeners.put(id, listener);
        AdManager3.getManager().loadListeners.put("native-" + id, listener);
        AdInfo2 ad = new AdInfo2();
        ad.parse("{\"id\":\"" + id + "\",\"\":\"" + id + "\",\"key\":\"native-" + id + "\",\"codeId\":\"code-" + id
                + "\"}");
        AdManager2.getManager().adParams.put(id, ad);
        return ad;
    }

    /** Registers a card with the ad's title in the game's screen, as an ad screen does when it shows the ad. */
    private static ViewGroup showCard(GameActivity game, NativeAd nativeAd) {
        FrameLayout card = new FrameLayout(game);
        TextView title = new TextView(game);
        title.setText(nativeAd.getTitle());
        card.addView(title);
        game.addContentView(card, new FrameLayout.LayoutParams(-1, -2));
        nativeAd.registerView(new NativeAdView(new NativeAdView.Builder(card)), Collections.<View>singletonList(card),
                (FrameLayout.LayoutParams) card.getLayoutParams());
        return (ViewGroup) card.getParent();
    }

    @Test
    public void aNativeAdLoadsAndItsRegisteredViewReportsTheShowAndTheClick() throws Exception {
        ShadowLog.setLoggable("", Log.ASSERT);
        VivoAdSupport.hold();
        AdManager2 ads = AdManager2.getManager();
        ads.loadAdModule(VivoAdManager2.class.getName());
        VivoAdManager2 vivo = (VivoAdManager2) ads.findAdModule("vivo");
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        ConfigParser config = new ConfigParser();
        config.parse("{\"\":\"vivo\"}");
        ads.loadAdRequest(config);
        ShadowLooper.idleMainLooper();
        Thread.sleep(5);

        GameListener listener = new GameListener();
        NativeAdManager2 natives = VivoAdSupport.field(vivo, "mVivoNativeAgent");
        AdInfo2 ad = ad(31, listener);
        natives.loadAD(ad);
        assertEquals("the first load waits for the SDK's third second", 0, VivoAdSupport.waiting(VivoNativeAd.class));
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        VivoAdSupport.answer(VivoNativeAd.class, new JSONObject().put("adId", "n-31").put("description", "Coins")
                .put("landingUrl", "https://ads.invalid/n-31")
                .put("appInfo", new JSONObject().put("appName", "Puzzle").put("packageName", "com.example.p"))
                .put("material", new JSONObject().put("imageUrls", new JSONArray().put("https://i/31.png"))));
        ShadowLooper.idleMainLooper();
        NativeAd nativeAd = (NativeAd) ad.nativeAd;
        assertEquals(Arrays.asList("Puzzle", "Coins", Arrays.asList("https://i/31.png")),
                Arrays.asList(nativeAd.getTitle(), nativeAd.getDesc(), nativeAd.getImageList()));

        ViewGroup container = showCard(game, nativeAd);
        assertTrue(container instanceof VivoNativeAdContainer);
        container.invalidate();
        ShadowLooper.idleMainLooper();
        container.performClick();
        assertEquals("https://ads.invalid/n-31", shadowOf(game).getNextStartedActivity().getDataString());
        ads.releaseAd(ad);
        assertFalse(natives.mNativeBeans.indexOfKey(31) >= 0);
        assertEquals(Arrays.asList("loaded 31", "shown 31", "clicked 31"), listener.events);

        // a video ad's view plays in the SDK's video view, which follows the game's screen
        AdInfo2 videoAd = ad(32, listener);
        natives.loadAD(videoAd);
        VivoAdSupport.answer(VivoNativeAd.class, new JSONObject().put("adId", "n-32")
                .put("video", new JSONObject().put("videoUrl", "https://ads.invalid/n-32.mp4")));
        ShadowLooper.idleMainLooper();
        NativeAd video = (NativeAd) videoAd.nativeAd;
        assertTrue(video.getMediaView() instanceof NativeVideoView);
        showCard(game, video);
        assertSame(video.getMediaView(), VivoAdSupport.field(natives, "tVideoView"));

        // an ad screen registers its view with the ad: the game hears its show once, from the SDK
        AdInfo2 gifAd = ad(33, listener);
        natives.loadAD(gifAd);
        VivoAdSupport.answer(VivoNativeAd.class, new JSONObject().put("adId", "n-33")
                .put("material", new JSONObject().put("imageUrls", new JSONArray().put("https://i/33.png"))));
        ShadowLooper.idleMainLooper();
        NativeAd gif = (NativeAd) gifAd.nativeAd;
        gif.setBigBitmap(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888));
        listener.events.clear();
        VivoAdSupport.letAdLayersBeMade(game);
        new GifAdView(game, gif).show(new AdHost() {
            @Override
            public Activity getActivity() {
                return game;
            }

            @Override
            public void addADView(View view, String gravity) {
                game.addContentView(view, new FrameLayout.LayoutParams(-1, -2));
            }
        });
        ShadowLooper.idleMainLooper();
        assertEquals(Collections.singletonList("shown 33"), listener.events);

        // a load that the ad server refuses hands the game the SDK's text
        natives.loadAD(ad(34, listener));
        VivoAdSupport.fail(VivoNativeAd.class, 402116, "no ad");
        ShadowLooper.idleMainLooper();
        assertEquals("load error 34 no ad", listener.events.get(listener.events.size() - 1));
    }
}
