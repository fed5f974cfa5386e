/*
 * Checks a link span's click: with a game activity on top it starts a view intent for its URL
 * there; with the activity destroyed, the click is retried, and the URL opens on the next game
 * activity once the main looper has run for half a second, while the old activity receives nothing
 * more.
 */
package app.splash.overlay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.android.game.GameActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;


@RunWith(RobolectricTestRunner.class)
public class LinkSpanTest {

    @Test
    public void aLinkOpensItsUrlOnTheTopActivityOrRetriesWhenThereIsNone() {
        ActivityController<GameActivity> game = Robolectric.buildActivity(GameActivity.class).setup();
        Activity activity = game.get();
        // Drains the intent started during setup so the next read returns the link's own intent.
        Shadows.shadowOf(activity).getNextStartedActivity(); // the tip bar the start opened

        new LinkSpan(SplashOverlayConfig.getInstance(), "https://example.org/terms", 0).onClick(new TextView(activity));
        Intent opened = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://example.org/terms", opened.getDataString());

        // Destroying the game leaves no top activity, which is the retry case.
        game.pause().stop().destroy();
        new LinkSpan(SplashOverlayConfig.getInstance(), "https://example.org/privacy", 0).onClick(new TextView(activity));
        ActivityController<GameActivity> next = Robolectric.buildActivity(GameActivity.class).setup();
        // Drains the new activity's setup intent the same way.
        Shadows.shadowOf(next.get()).getNextStartedActivity();
        // Runs queued main-looper work for 500 ms, giving the retry time to fire.
        ShadowLooper.idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals("https://example.org/privacy", Shadows.shadowOf(next.get()).getNextStartedActivity().getDataString());
        assertNull(Shadows.shadowOf(activity).getNextStartedActivity());
    }
}
