/*
 * Drives a native ad through AdManager2 and NativeAdManager, then builds each native ad screen
 * around a test ad and checks what it renders. nativeAd builds the ads and registers game as their
 * listener, and collect walks a view tree for texts and bitmaps. looksAt uses collect to find the
 * 200x100 bitmap and the expected texts, then calls show and checks that the screen reached the
 * recording host. Later steps cover a screen whose image is still loading, a two-card splash and a
 * popup that needs a running GameActivity.
 */
package ad.nativead.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.game.GameActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import ad.manager.AdHost;
import ad.manager.AdInfo2;
import ad.manager.AdManager2;
import ad.manager.AdManager3;
import ad.manager.ChannelAdapter;
import ad.manager.GameListener;
import ad.nativeview.base.BaseNativeAdView;
import app.ad.nativead.NativeAd;
import app.ad.nativead2.NativeAdManager;
import image.cache.BitmapLoader;

/**
 * A native ad loads through the ad manager into the native ad manager, which cannot pick a view for it (the ad
 * and open types it tells apart are hidden strings); then one look at each ad screen that renders: each shows the
 * ad given to it and goes to its host when shown.
 */
@RunWith(RobolectricTestRunner.class)
public class NativeAdScreensTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final GameListener game = new GameListener();
    /**
     * Every view passed to the host, in call order; checks read the last entry to see what a show
     * just hosted.
     */
    private final List<View> hosted = new ArrayList<>();
    /**
     * getActivity returns null and the gravity is ignored, so a screen can only reach the host
     * through addADView.
     */
    private final AdHost host = new AdHost() {
        @Override
        public Activity getActivity() {
            return null;
        }

        @Override
        public void addADView(View view, String gravity) {
            hosted.add(view);
        }
    };

    /**
     * The varargs are key/value pairs read two at a time, so they need an even count; ("adId",
     * "popup") adds one entry, and an odd trailing key throws ArrayIndexOutOfBoundsException.
     */
    private NativeAd nativeAd(int id, String... more) {
        HashMap<String, String> params = new HashMap<>();
        params.put("id", "" + id);
        params.put("", "0");
        for (int i = 0; i < more.length; i += 2) {
            params.put(more[i], more[i + 1]);
        }
        // Registered before the ad exists, so callbacks for this id reach game.
        AdManager3.getManager().idListeners.put(id, game);
        NativeAd ad = new NativeAd(context, new AdInfo2(params));
        ad.setTitle("Big sale " + id);
        ad.setDesc("Coins for free");
        ad.setButtonText("Install");
        // This 200x100 size is what looksAt searches for to prove the ad's image is on screen.
        ad.setBigBitmap(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888));
        return ad;
    }

    /**
     * Walks the tree depth first: a TextView gives its text, an ImageView with a BitmapDrawable
     * gives its bitmap, and a ViewGroup is searched child by child. Image views with other
     * drawables are skipped.
     */
    private static void collect(View view, List<String> texts, List<Bitmap> images) {
        if (view instanceof TextView) {
            texts.add(String.valueOf(((TextView) view).getText()));
        } else if (view instanceof ImageView && ((ImageView) view).getDrawable() instanceof BitmapDrawable) {
            images.add(((BitmapDrawable) ((ImageView) view).getDrawable()).getBitmap());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts, images);
            }
        }
    }

    /** The screen shows the ad's image (and its texts when given), and is handed to the host when shown. */
    private void looksAt(BaseNativeAdView screen, String... texts) {
        List<String> shownTexts = new ArrayList<>();
        List<Bitmap> images = new ArrayList<>();
        collect(screen, shownTexts, images);
        boolean image = false;
        for (Bitmap bitmap : images) {
            // The image is matched by size, not by identity, so any 200x100 bitmap in the tree
            // passes.
            image |= bitmap.getWidth() == 200 && bitmap.getHeight() == 100;
        }
        assertTrue(screen.getClass().getSimpleName() + " shows the image", image);
        // containsAll ignores order and extra texts, so a call with no expected texts checks only
        // the image.
        assertTrue(screen.getClass().getSimpleName() + " shows " + shownTexts, shownTexts.containsAll(Arrays.asList(texts)));
        screen.show(host);
        // show must call addADView before it returns, since this check runs right after it.
        assertSame(screen, hosted.get(hosted.size() - 1));
    }

    @Test
    public void aNativeAdLoadsAndEachScreenShowsTheAdGivenToIt() throws Exception {
        ShadowLog.setLoggable("", Log.ASSERT);
        AdManager2 ads = AdManager2.getManager();
        // Registers ChannelAdapter by class name; its getName "channel" is the module the request
        // below names.
        ads.loadAdModule(ChannelAdapter.class.getName());
        // Set before requestAd, so the error from the failed dispatch reaches game.
        AdManager3.getManager().idListeners.put(60, game);
        ads.requestAd("{\"id\":\"60\",\"\":\"60\",\"module\":\"channel\",\"type\":\"\"}");
        AdInfo2 requested = ads.findAdParamById(60);
        NativeAd loaded = new NativeAd(context, requested);
        requested.setNativeAd(loaded); // the channel's native ad is in
        // setNativeAd puts the ad into NativeAdManager under id 60, and this check confirms it.
        assertSame(loaded, NativeAdManager.getInstance().getNativeDataById(60));
        assertFalse(NativeAdManager.getInstance().dispatchNativeAd(requested, host));
        // Exactly one event: the error for ad 60, with an empty message after the space.
        assertEquals(Arrays.asList("error 60 "), game.events);

        looksAt(new GifAdView(context, nativeAd(61)));
        ImageAdView image = new ImageAdView(context, nativeAd(62));
        List<String> infoTexts = new ArrayList<>();
        // ImageAdView's texts are checked in getRootLayout, so looksAt below is given no texts.
        collect(image.getRootLayout(), infoTexts, new ArrayList<Bitmap>());
        assertTrue(infoTexts.containsAll(Arrays.asList("Big sale 62", "Coins for free", "Install")));
        looksAt(image);
        looksAt(new NativeAdView3(context, nativeAd(63)), "Big sale 63", "Coins for free", "Install");
        looksAt(new SplashAdView2(context, nativeAd(64)), "Big sale 64", "Coins for free", "Install");
        looksAt(new NativeTextAdView(context, nativeAd(65)), "Big sale 65", "Coins for free", "Install");

        // an ad whose image still loads when shown goes to the given host once the image is in
        String url = "http://127.0.0.1/ads/late.png";
        // Fills the image cache first, at quality 90, so the icon load finds a 200x100 bitmap
        // without a network fetch.
        BitmapLoader.getDefault().compressBitmap(context, 90, url, Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888));
        NativeAd late = nativeAd(70);
        // With no big bitmap and only an icon URL, the screen must load its image before it can be
        // hosted.
        late.setBigBitmap(null);
        late.setIconUrl(url);
        NativeTextAdView lateScreen = new NativeTextAdView(context, late);
        lateScreen.show(host);
        assertFalse(hosted.contains(lateScreen));
        // Polls for up to 100 rounds of 20 ms, running the main looper each round so the load
        // result posted there is delivered.
        for (int i = 0; i < 100 && !hosted.contains(lateScreen); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertSame(lateScreen, hosted.get(hosted.size() - 1));

        for (int id : new int[]{66, 67}) {
            NativeAd card = nativeAd(id);
            // The card's parameters and NativeAdManager both get the id, so SplashAdView can
            // resolve each card from its spec.
            card.getADParam().putParam("", "" + id);
            ads.adParams.put(id, card.getADParam());
            NativeAdManager.getInstance().putNativeData(id, card);
        }
        // Two JSON specs separated by a carriage return, one for each card, so cards ends up with
        // 2 entries.
        SplashAdView twoCards = new SplashAdView(context, "{\"\":\"66\"}\r{\"\":\"67\"}");
        assertEquals(2, twoCards.cards.size());
        twoCards.show(host);
        assertTrue(hosted.containsAll(twoCards.cards));

        // the popup places itself on the game's screen
        ActivityController<GameActivity> screen = Robolectric.buildActivity(GameActivity.class).setup();
        // The popup is built after the GameActivity is set up, since it places itself on that
        // screen.
        looksAt(new PopupAdView(context, nativeAd(68, "adId", "popup")));
        // Tears the activity down so no running activity is left for later tests.
        screen.pause().stop().destroy();
    }
}
