/*
 * Robolectric tests that build each ad view that can be constructed here, give it the one AdModel
 * parsed in setUp, and check what it displays and what it reports when clicked. Each listener made
 * by recorder, webCallback and mediaListener appends one string to the shared events list. A test
 * then checks both which callbacks fired and their order by comparing that list with one
 * assertion. findText and findButton walk a dialog's view tree depth-first to reach its contents.
 */
package com.vivo.mobilead.unified;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vivo.ad.model.AdModel;
import com.vivo.ad.view.AdDialog;
import com.vivo.advv.vaf.virtualview.core.IContainer;
import com.vivo.mobilead.manager.AdManager;
import com.vivo.mobilead.model.AdContainer;
import com.vivo.mobilead.model.AdParams2;
import com.vivo.mobilead.model.ApiConfig;
import com.vivo.mobilead.player.VideoPlayerView;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.base.animation.LightComponent;
import com.vivo.mobilead.unified.base.callback.AdWidgetClickListener;
import com.vivo.mobilead.unified.base.callback.LightJsBridge;
import com.vivo.mobilead.unified.base.callback.MediaListener;
import com.vivo.mobilead.unified.base.view.adwidget.IndexedAdClickView;
import com.vivo.mobilead.unified.base.view.adwidget.NativeJumpView;
import com.vivo.mobilead.unified.base.view.h5.H5View;
import com.vivo.mobilead.unified.base.view.h5.WebCallback;
import com.vivo.mobilead.unified.base.view.video.AdInfoView;
import com.vivo.mobilead.unified.base.view.video.NativeExpressVideoView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;

import lib.player.core.video.view.EventCoreManager;

/**
 * One look at each ad view that can be made: it shows the ad model given to it and forwards a click. (The ad
 * card, both app info tiles, the H5 layout and the list rows set colours from hidden, so empty, strings, which
 * Android refuses: they can't be made.)
 */
@RunWith(RobolectricTestRunner.class)
public class AdScreensTest {

    private Application app;
    private AdModel ad;
    /**
     * JUnit makes a new test-class instance for each test method, so this list starts empty in
     * every test.
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        ShadowLog.setLoggable("", Log.ASSERT);
        app = RuntimeEnvironment.getApplication();
        // The SDK singleton is initialised with the application before any ad view is created in
        // the tests below.
        AdManager.getInstance().init(app, "screens-app");
        // The fixture feeds every test: appInfo supplies the strip and dialog text, and
        // settings.videoDuration of 15 becomes the player's 15000 ms (15 s × 1000). The .invalid
        // top-level domain is reserved, so none of these URLs can resolve.
        ad = new AdModel(new JSONObject().put("requestId", "request-3").put("adId", "ad-3")
                .put("landingUrl", "https://ads.invalid/page")
                .put("appInfo", new JSONObject().put("appName", "Tiles").put("packageName", "com.example.tiles")
                        .put("developer", "Tile Works").put("versionName", "2.1").put("description", "A tile game"))
                .put("material", new JSONObject().put("imageUrls", new JSONArray().put("https://ads.invalid/cover.png")))
                .put("settings", new JSONObject().put("videoDuration", 15)));
    }

    /**
     * Each click delivered to the returned listener adds one entry built from the AdParams2 it
     * receives, for example "click area 9 jump 1".
     */
    private AdWidgetClickListener recorder() {
        return new AdWidgetClickListener() {
            @Override
            public void onClick(View view, AdParams2 params) {
                events.add("click area " + params.clickArea + " jump " + params.getJump());
            }
        };
    }

    @Test
    public void theAdInfoStripShowsTheAppAndItsLinksOpenTheAdDialog() {
        // The instance initializer assigns the strip's adModel and widgetClickListener fields
        // directly, so clicks on the layout built below reach recorder().
        AdInfoView strip = new AdInfoView(app) {
            {
                adModel = ad;
                widgetClickListener = recorder();
            }
        };
        // In the returned layout, child 0 holds the developer, child 2 the version, and child 4
        // opens the app-info dialog.
        LinearLayout tags = strip.buildTagLayout(ad, false, "source", 300, 300, Color.WHITE, false);
        assertEquals("Tile Works", ((TextView) tags.getChildAt(0)).getText().toString());
        // the version's prefix is hidden, so empty
        assertEquals("2.1", ((TextView) tags.getChildAt(2)).getText().toString());
        // A click on the whole layout reports click area 0 with jump 0.
        tags.performClick();
        assertEquals(List.of("click area 0 jump 0"), events);

        tags.getChildAt(4).performClick();
        // getLatestDialog returns the dialog created most recently, which here is the one child
        // 4's click opened.
        AdDialog dialog = (AdDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(0, dialog.getPage());
        // The dialog joins the developer and the version into one line, so this search finds it
        // only if both reached the dialog.
        assertNotNull(findText(dialog.getWindow().getDecorView(), "Tile Works, version 2.1"));
        // The first Button found in the dialog's decor view dismisses the dialog.
        findButton(dialog.getWindow().getDecorView()).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void theH5PageLoadsTheAdsPageAndTellsItsLoadAndClicks() {
        H5View page = new H5View(app);
        // The landing URL given here is the one startLoad passes to the WebView, as the next
        // assertion shows.
        page.setAdData(ad, ad.getLandingUrl(), null, 1, 0);
        page.setWebCallback(webCallback());
        page.startLoad();
        assertEquals("https://ads.invalid/page", shadowOf(page).getLastLoadedUrl());
        // Finishing the page is what produces the "loaded" event.
        shadowOf(page).getWebViewClient().onPageFinished(page, ad.getLandingUrl());
        // A market: link is intercepted (true) and reported as a click; the https link on the next
        // line is left to the WebView (false) yet is also reported, giving the two identical click
        // entries.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "market://details?id=x"));
        assertFalse(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://ads.invalid/next"));
        assertEquals(List.of("loaded", "click 0 page true", "click 0 page true"), events);
    }

    @Test
    public void theTemplatesLightComponentLoadsItsPageAndHandsOnTheBridgesClick() throws Exception {
        // Building from JSON yields a container whose view is an IContainer; its virtual view is
        // the LightComponent, and the src attribute is the page render loads.
        AdContainer container = AdContainer.create(app, new JSONObject().put("type", "LightComponent")
                .put("attrs", new JSONObject().put("src", "https://ads.invalid/light")));
        LightComponent component = (LightComponent) ((IContainer) container.getView()).getVirtualView();
        component.setWebCallback(webCallback());
        // start must come before render, since render is what loads the src page asserted below.
        component.start(ad, "token", null, 1, 1);
        component.render();
        View webView = component.getNativeView();
        assertEquals("https://ads.invalid/light", shadowOf((android.webkit.WebView) webView).getLastLoadedUrl());
        // the bridge's name is hidden, so empty
        LightJsBridge bridge = (LightJsBridge) shadowOf((android.webkit.WebView) webView).getJavascriptInterface("");
        bridge.click(12, true);
        bridge.loaded();
        // The main looper is run before the check, so anything the bridge posted there has been
        // delivered; the events keep the bridge's call order, click then loaded.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("click 12 page true", "loaded"), events);
    }

    @Test
    public void theExpressVideoPlaysByItselfOnWifiAndTellsItsMediaListener() {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The shadow reports a connected Wi-Fi network, which the next assertions pair with
        // playback having already started.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        EventCoreManager player = new EventCoreManager(app);
        // Constructing the express view attaches the given player as its child and starts it
        // playing, as the two assertions show.
        NativeExpressVideoView express = new NativeExpressVideoView(app, player, "ad-3", "slot-3", "request-3", null);
        assertSame(express, player.getParent());
        assertTrue(player.isPlaying());

        // The media listener is set only after construction, so destroy's pause is the only event
        // recorded.
        express.setMediaListener(mediaListener());
        express.destroy();
        assertEquals(List.of("video pause"), events);
    }

    @Test
    public void theVideoPlayerTakesTheAdsLengthAndForwardsACoverClick() {
        VideoPlayerView player = new VideoPlayerView(app);
        player.setAdData(ad);
        // The ad's 15-second videoDuration comes back in milliseconds: 15 × 1000 = 15000.
        assertEquals(15000, player.getDuration());
        player.setOnClickListener(v -> events.add("player click"));
        // A click on the player's first child reaches the listener set on the player itself.
        player.getChildAt(0).performClick();
        assertEquals(List.of("player click"), events);
    }

    @Test
    public void aWidgetsClickReportsItsAreaAndWhetherItOpensThePage() {
        NativeJumpView jump = new NativeJumpView(app);
        jump.setOnADWidgetClickListener(recorder());
        jump.performClick();
        // Traced through the events: the jump view reports area 9 and opens the page (jump 1),
        // while this indexed view reports area 8 without jumping.
        IndexedAdClickView image = new IndexedAdClickView(app, 4);
        image.setOnADWidgetClickListener(recorder());
        image.performClick();
        assertEquals(List.of("click area 9 jump 1", "click area 8 jump 0"), events);
    }

    private WebCallback webCallback() {
        return new WebCallback() {
            @Override
            public void onError(String url) {
                events.add("error " + url);
            }

            @Override
            public void onLoaded() {
                events.add("loaded");
            }

            // The click type is not recorded; only the area and the needPage flag appear in the
            // event string.
            @Override
            public void onClick(int x, boolean needPage, ApiConfig.AdConstants clickType) {
                events.add("click " + x + " page " + needPage);
            }

            @Override
            public void onClose() {
                events.add("close");
            }
        };
    }

    /**
     * Only start and pause are recorded; the other media callbacks are left empty and add nothing
     * to events.
     */
    private MediaListener mediaListener() {
        return new MediaListener() {
            @Override
            public void onVideoStart() {
                events.add("video start");
            }

            @Override
            public void onVideoPause() {
                events.add("video pause");
            }

            @Override
            public void onVideoPlay() {
            }

            @Override
            public void onVideoCompletion() {
            }

            @Override
            public void onVideoError(VivoAdError error) {
            }

            @Override
            public void onVideoCached() {
            }
        };
    }

    /**
     * Pre-order depth-first search that returns the first TextView whose text equals the given
     * string, or null when none matches. contentEquals compares characters, so styled text with
     * the same characters still matches.
     */
    private static TextView findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((android.view.ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Returns the first Button reached in pre-order, or null if the tree holds none.
     */
    private static Button findButton(View view) {
        if (view instanceof Button) {
            return (Button) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                Button found = findButton(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
