/*
 * Runs the SDK's public ad types against a GameActivity: a reward-video load, a splash ad, a
 * native ad, a float icon and ClickUtils.open. The reward-video case goes through the SDK's own
 * request. The splash, native and float icon cases feed a built AdModel straight into the ad's
 * onSuccess and idle the main looper. Their listener callbacks are recorded as strings in events,
 * so the order of callbacks is compared as one list. The ad helper adds a request id and ad id to
 * each model.
 */
package com.vivo.mobilead.unified;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.android.game.GameActivity;
import com.vivo.ad.model.AdError;
import com.vivo.ad.model.AdModel;
import com.vivo.ad.nativead.NativeAdListener;
import com.vivo.ad.nativead.NativeResponse;
import com.vivo.mobilead.manager.AdManager;
import com.vivo.mobilead.nativead.NativeAdParams;
import com.vivo.mobilead.nativead.VivoNativeAd;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.base.view.VivoNativeAdContainer;
import com.vivo.mobilead.unified.icon.UnifiedVivoFloatIconAd;
import com.vivo.mobilead.unified.icon.UnifiedVivoFloatIconAdListener;
import com.vivo.mobilead.unified.reward.UnifiedVivoRewardVideoAd;
import com.vivo.mobilead.unified.splash.UnifiedVivoSplashAd;
import com.vivo.mobilead.unified.splash.UnifiedVivoSplashAdListener;
import com.vivo.mobilead.util.ClickUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The ad SDK's public loaders as the game's ad code uses them, and what a click on an ad opens. */
@RunWith(RobolectricTestRunner.class)
public class AdLoadersTest {

    private GameActivity game;
    /**
     * Shared by the splash, native and float icon cases; JUnit makes a new instance for each case,
     * so it starts empty each time.
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() {
        // Same as AdSdkTestSupport.quietLog, which is package-private in the parent package and so
        // not reachable from here.
        ShadowLog.setLoggable("", Log.ASSERT);
        AdManager.getInstance().init(RuntimeEnvironment.getApplication(), "loaders-app");
        game = Robolectric.buildActivity(GameActivity.class).setup().get();
    }

    /**
     * Adds the ids to the given JSON and wraps it, so callers can put their own fields first.
     */
    private static AdModel ad(JSONObject json) throws Exception {
        return new AdModel(json.put("requestId", "request-4").put("adId", "ad-4"));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aLoadGoesToTheAdListRequestWhoseHiddenMethodNameFailsIt() throws Exception {
        RewardEvents listener = new RewardEvents();
        // The load is asynchronous: the loop polls up to 100 times, 50 ms apart, idling the main
        // looper so the callback posted there runs.
        new UnifiedVivoRewardVideoAd(game, new AdParams.Builder("position-4").build(), listener).loadAd();
        for (int i = 0; i < 100 && listener.events.isEmpty(); i++) {
            Thread.sleep(50);
            idle();
        }
        // Exactly one callback arrives, and its error carries code 40216.
        assertEquals(List.of("failed"), listener.events);
        assertEquals(40216, listener.error.getCode());
    }

    @Test
    public void theSplashAdShowsCountsDownToItsTimeOverOrEndsOnSkip() throws Exception {
        UnifiedVivoSplashAdListener listener = new UnifiedVivoSplashAdListener() {
            @Override
            public void onAdReady(View view) {
                events.add("ready");
                game.addContentView(view, new ViewGroup.LayoutParams(-1, -1));
            }

            @Override
            public void onAdFailed(VivoAdError error) {
                events.add("failed");
            }

            @Override
            public void onAdShow() {
                events.add("show");
            }

            @Override
            public void onAdClick() {
                events.add("click");
            }

            @Override
            public void onAdSkip() {
                events.add("skip");
            }

            @Override
            public void onAdTimeOver() {
                events.add("time over");
            }
        };
        // After 4 s of fake clock only ready and show have come; time over arrives by 6 s.
        AdParams params = new AdParams.Builder("splash-4").setFetchTimeout(3000).build();
        // onSuccess is called directly with one model, with no network load; onAdReady adds the
        // splash view over the activity's content.
        new UnifiedVivoSplashAd(game, listener, params).onSuccess(Collections.singletonList(ad(new JSONObject())));
        idle();
        // idleFor advances the fake clock, which is what drives the countdown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(List.of("ready", "show"), events);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(List.of("ready", "show", "time over"), events);

        events.clear();
        new UnifiedVivoSplashAd(game, listener, params).onSuccess(Collections.singletonList(ad(new JSONObject())));
        idle();
        // The splash is the content view's second child, after the game's own view; a click on its
        // second child ends in skip.
        FrameLayout splash = (FrameLayout) ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(1);
        splash.getChildAt(1).performClick();
        // The clock passes the point where time over came before; after a skip no time-over event
        // follows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(List.of("ready", "show", "skip"), events);
    }

    @Test
    public void aNativeAdTellsItsShowOnceAndOpensItsPageOnClick() throws Exception {
        NativeAdListener listener = new NativeAdListener() {
            @Override
            public void onADLoaded(List<NativeResponse> responses) {
                NativeResponse response = responses.get(0);
                events.add(response.getTitle() + " " + response.getAPPStatus() + " " + response.getMaterialMode()
                        + " " + response.getImgUrl());
                VivoNativeAdContainer container = new VivoNativeAdContainer(game);
                TextView title = new TextView(game);
                container.addView(title);
                game.setContentView(container);
                // title is passed as the view to watch; the later performClick on it gives the
                // click event.
                response.registerView(container, title);
            }

            @Override
            public void onNoAD(AdError error) {
                events.add("no ad");
            }

            @Override
            public void onClick(NativeResponse response) {
                events.add("click");
            }

            @Override
            public void onAdShow(NativeResponse response) {
                events.add("show");
            }
        };
        new VivoNativeAd(game, new NativeAdParams.Builder("native-4").build(), listener).onSuccess(
                Collections.singletonList(ad(new JSONObject().put("landingUrl", "https://ads.invalid/native")
                        .put("appInfo", new JSONObject().put("appName", "Puzzle").put("packageName", "com.example.p"))
                        .put("material", new JSONObject().put("imageUrls", new JSONArray().put("https://i/1.png"))))));
        idle();
        // setContentView replaced the game's view, so the container is the content's first child
        // and the title is its first child.
        TextView title = (TextView) ((ViewGroup) ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0))
                .getChildAt(0);
        // Each invalidate and idle gives the container a chance to report its show; with two of
        // them, the single "show" in events proves it is reported once.
        title.invalidate();
        idle();
        title.performClick();
        title.invalidate();
        idle();
        assertEquals(List.of("Puzzle 0 1 [https://i/1.png]", "show", "click"), events);
        // The click starts an activity viewing the ad's landing URL.
        assertEquals(Uri.parse("https://ads.invalid/native"), shadowOf(game).getNextStartedActivity().getData());
    }

    @Test
    public void theFloatIconShowsWhereAskedAndItsCloseMarkTakesItAway() throws Exception {
        UnifiedVivoFloatIconAdListener listener = new UnifiedVivoFloatIconAdListener() {
            @Override
            public void onAdReady() {
                events.add("ready");
            }

            @Override
            public void onAdFailed(VivoAdError error) {
                events.add("failed " + error.getCode());
            }

            @Override
            public void onAdShow() {
                events.add("show");
            }

            @Override
            public void onAdClick() {
                events.add("click");
            }

            @Override
            public void onAdClose() {
                events.add("close");
            }
        };
        UnifiedVivoFloatIconAd icon = new UnifiedVivoFloatIconAd(game, new AdParams.Builder("icon-4").build(), listener);
        // Showing before any ad has arrived fails with code 402117; the same call after onSuccess
        // shows the icon.
        icon.showAd(game, 10, 20);
        icon.onSuccess(Collections.singletonList(ad(new JSONObject())));
        idle();
        icon.showAd(game, 10, 20);
        ViewGroup content = game.findViewById(android.R.id.content);
        // The icon's layout is the content view's last child, placed with the requested y, 20, as
        // its top margin.
        FrameLayout layout = (FrameLayout) content.getChildAt(content.getChildCount() - 1);
        assertEquals(20, ((FrameLayout.LayoutParams) layout.getLayoutParams()).topMargin);
        // Its second child is the close mark: one click detaches the layout and reports close.
        layout.getChildAt(1).performClick();
        assertNull(layout.getParent());
        assertEquals(List.of("failed 402117", "ready", "show", "close"), events);
    }

    @Test
    public void aClickOpensTheDeepLinkBeforeTheInstalledAppAndTheAppBeforeThePage() throws Exception {
        // Each step below adds one more resolution, so the same ad opens the page, then the app,
        // then the deep link.
        Activity activity = game;
        JSONObject app = new JSONObject().put("packageName", "com.example.app").put("deepLink", "example://level/3");
        AdModel linked = ad(new JSONObject().put("landingUrl", "https://ads.invalid/p").put("appInfo", app));
        // With nothing installed or resolvable, only the landing page can open.
        assertEquals(ClickUtils.OPENED_PAGE, ClickUtils.open(activity, linked, false, null));
        assertEquals("https://ads.invalid/p", shadowOf(game).getNextStartedActivity().getDataString());

        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.app";
        // An installed package whose launcher intent resolves wins over the page.
        shadowOf(activity.getPackageManager()).installPackage(installed);
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.example.app");
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(launcher, resolveInfo("com.example.app"));
        assertEquals(ClickUtils.OPENED_APP, ClickUtils.open(activity, linked, false, null));
        assertEquals("com.example.app", shadowOf(game).getNextStartedActivity().getComponent().getPackageName());

        // Once the deep link itself resolves, it wins over the installed app.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse("example://level/3")), resolveInfo("com.example.app"));
        assertEquals(ClickUtils.OPENED_DEEP_LINK, ClickUtils.open(activity, linked, false, null));
        assertEquals("example://level/3", shadowOf(game).getNextStartedActivity().getDataString());

        // An empty landing URL and no app info leave nothing to open: OPENED_NOTHING, and no
        // activity starts.
        AdModel pageOnly = ad(new JSONObject().put("landingUrl", "").put("appInfo", new JSONObject()));
        assertEquals(ClickUtils.OPENED_NOTHING, ClickUtils.open(activity, pageOnly, false, null));
        assertNull(shadowOf(game).getNextStartedActivity());
    }

    /**
     * Builds the match the shadow package manager returns for each added intent, naming an
     * activity in the given package.
     */
    private static ResolveInfo resolveInfo(String packageName) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = packageName;
        info.activityInfo.name = packageName + ".Main";
        return info;
    }
}
