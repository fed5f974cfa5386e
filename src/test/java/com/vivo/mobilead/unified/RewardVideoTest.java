/*
 * Drives a templated reward video ad from load to close: onSuccess makes it ready, showAd starts
 * the reward screen through an intent captured from the game activity, and the main looper's clock
 * is advanced to step through playback. With a 3-second reward and a 6-second video, the reward
 * arrives between 2500 and 3500 ms. The close comes by 6500 ms, after which the screen opens the
 * landing page.
 */
package com.vivo.mobilead.unified;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.util.Log;

import com.android.game.GameActivity;
import com.vivo.ad.model.AdModel;
import com.vivo.mobilead.manager.AdManager;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.reward.RewardVideoActivity;
import com.vivo.mobilead.unified.reward.UnifiedVivoRewardVideoAd;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.Collections;
import java.util.List;

/** A reward video ad with a template plays in the template screen, grants its reward and closes. */
@RunWith(RobolectricTestRunner.class)
public class RewardVideoTest {

    private static final String VIDEO = "https://ads.invalid/video.mp4";
    private static final String LANDING = "https://ads.invalid/landing";

    @Test
    public void theTemplateScreenPlaysTheVideoGrantsTheRewardAndCloses() throws Exception {
        ShadowLog.setLoggable("", Log.ASSERT);
        AdManager.getInstance().init(RuntimeEnvironment.getApplication(), "reward-app");
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        // the template's video widget carries the name the screen looks it up by, which is hidden, so empty
        AdModel ad = new AdModel(new JSONObject()
                .put("requestId", "request-1").put("adId", "ad-1").put("landingUrl", LANDING)
                .put("video", new JSONObject().put("videoUrl", VIDEO))
                .put("settings", new JSONObject().put("rewardSeconds", 3))
                .put("template", new JSONObject().put("attrs", new JSONObject().put("name", "reward"))
                        .put("children", new org.json.JSONArray().put(new JSONObject().put("type", "ControlView")))));
        // The shadow media player reports a 6000 ms duration for this URL, which sets when the
        // screen closes.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(VIDEO), new ShadowMediaPlayer.MediaInfo(6000, 0));

        RewardEvents listener = new RewardEvents();
        UnifiedVivoRewardVideoAd rewardAd = new UnifiedVivoRewardVideoAd(game,
                new AdParams.Builder("position-1").build(), listener);
        List<AdModel> ads = Collections.singletonList(ad);
        // The ready callback is delivered only once the main looper runs, hence the idle before
        // the assertion.
        rewardAd.onSuccess(ads);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("ready"), listener.events);

        assertTrue(rewardAd.showAd(game));
        // Robolectric records a started activity rather than launching it, so the intent is taken
        // and the reward screen is built from it by hand.
        Intent intent = shadowOf(game).getNextStartedActivity();
        RewardVideoActivity screen = Robolectric.buildActivity(RewardVideoActivity.class, intent).setup().get();
        // At 2500 ms the 3-second reward time has not yet passed, so only show has been reported.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertEquals("playing, not yet rewarded", List.of("ready", "show"), listener.events);

        // At 3500 ms the 3-second mark has passed and the reward has been granted, but the screen
        // stays open.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(List.of("ready", "show", "reward"), listener.events);
        assertFalse(screen.isFinishing());

        // At 6500 ms the 6-second video has ended: close is reported and the screen is finishing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertEquals(List.of("ready", "show", "reward", "close"), listener.events);
        assertTrue(screen.isFinishing());
        // After closing, the screen starts an ACTION_VIEW intent for the ad's landing URL.
        Intent landing = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, landing.getAction());
        assertEquals(LANDING, landing.getDataString());
    }
}
