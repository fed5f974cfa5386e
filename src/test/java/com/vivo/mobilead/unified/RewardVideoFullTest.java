package com.vivo.mobilead.unified;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.game.GameActivity;
import com.jh.zpfkjl.vivo.R;
import com.vivo.ad.model.AdModel;
import com.vivo.mobilead.cache2.ImageCache;
import com.vivo.mobilead.manager.AdManager;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.view.card.RewardEndCardView;
import com.vivo.mobilead.unified.reward.RewardVideoActivity;
import com.vivo.mobilead.unified.reward.UnifiedVivoRewardVideoAd;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Collections;
import java.util.List;

/**
 * A reward video ad without a template plays full screen, counts down, grants its reward and closes at the video's
 * end; a screen left before that grants nothing afterwards.
 */
@RunWith(RobolectricTestRunner.class)
public class RewardVideoFullTest {

    private static final String VIDEO = "https://ads.invalid/full.mp4";

    @Test
    public void theFullScreenCountsDownGrantsTheRewardAndClosesAtTheVideosEnd() throws Exception {
        RewardEvents listener = new RewardEvents();
        RewardVideoActivity screen = open(listener).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RewardEndCardView endCard = find(screen.getWindow().getDecorView(), RewardEndCardView.class);
        assertEquals(screen.getString(R.string.mobilead_screen_countdown, 2), endCard.getCountdown());
        assertEquals(List.of("ready", "show"), listener.events);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(screen.getString(R.string.mobilead_screen_countdown, 1), endCard.getCountdown());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(List.of("ready", "show", "reward"), listener.events);
        assertFalse(screen.isFinishing());
        assertFalse(endCard.isCloseShown());

        // the timer runs on past the reward: the close button shows once the video's 5 s are played
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertTrue(endCard.isCloseShown());
        button(endCard, screen.getString(R.string.mobilead_close)).performClick();
        assertEquals(List.of("ready", "show", "reward", "close"), listener.events);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aScreenLeftBeforeItsVideoLoadsGrantsNoRewardAfterwards() throws Exception {
        RewardEvents listener = new RewardEvents();
        // the screen is left before the player answers its load (setup's visible step would run the main looper, and
        // the answer with it): the answer, coming after the screen is destroyed, starts no timer
        open(listener).create().start().resume().pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertEquals(List.of("ready"), listener.events);
    }

    /** Makes a reward ad ready and shows it: the screen it opens, not yet created. */
    private static ActivityController<RewardVideoActivity> open(RewardEvents listener) throws Exception {
        ShadowLog.setLoggable("", Log.ASSERT);
        AdManager.getInstance().init(RuntimeEnvironment.getApplication(), "reward-app");
        // the resource download can't unpack the video into the cache (its charset name is hidden, so empty):
        // the video is put where the cache keeps a downloaded video, its folder (hidden, so the cache folder itself)
        Files.write(new File(RuntimeEnvironment.getApplication().getCacheDir(),
                ImageCache.getInstance().hashKey(VIDEO)).toPath(), new byte[]{0, 0, 0, 24});
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        AdModel ad = new AdModel(new JSONObject().put("requestId", "request-2").put("adId", "ad-2")
                .put("video", new JSONObject().put("videoUrl", VIDEO))
                .put("settings", new JSONObject().put("rewardSeconds", 2).put("videoDuration", 5)));
        UnifiedVivoRewardVideoAd rewardAd = new UnifiedVivoRewardVideoAd(game,
                new AdParams.Builder("position-2").build(), listener);
        rewardAd.onSuccess(Collections.singletonList(ad));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(rewardAd.showAd(game));
        Intent intent = shadowOf(game).getNextStartedActivity();
        return Robolectric.buildActivity(RewardVideoActivity.class, intent);
    }

    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static View button(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = button(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
