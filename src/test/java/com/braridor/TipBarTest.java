/*
 * Drives the game's main activity through Robolectric and takes the last intent it started for
 * OverlayTipActivity. It adds a message to that intent and builds the tip from it. It then checks
 * that the text view shows the message, that the window sits at the top, and that
 * FLAG_NOT_TOUCH_MODAL lets touches outside the window reach the windows behind it. A down event
 * leaves the tip open, while an outside touch or its close button finishes it.
 */
package com.braridor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.TextView;

import com.android.game.GameActivity;
import com.jh.app.vivo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** The tip bar opens over the game's main activity, shows its text and closes on its button or an outside touch. */
@RunWith(RobolectricTestRunner.class)
public class TipBarTest {

    @Test
    public void tipBarOpensOverTheGameShowsItsTextAndCloses() {
        ShadowLog.setLoggable("", Log.ASSERT);
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        Intent open = null;
        // Drains every start the game activity queued, and the last tip intent seen wins. If the
        // game started none, open stays null, so the test relies on the game opening the tip
        // during setup.
        for (Intent intent; (intent = shadowOf(game).getNextStartedActivity()) != null; ) {
            if (OverlayTipActivity.class.getName().equals(intent.getComponent().getClassName())) {
                open = intent;
            }
        }
        // the text extra is named by a hidden string, so empty
        open.putExtra("", "Server maintenance at 02:00");
        OverlayTipActivity tip = Robolectric.buildActivity(OverlayTipActivity.class, open).setup().get();
        assertEquals("Server maintenance at 02:00", ((TextView) tip.findViewById(R.id.vbf)).getText().toString());
        WindowManager.LayoutParams window = tip.getWindow().getAttributes();
        assertEquals(Gravity.TOP, window.gravity);
        assertTrue((window.flags & WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL) != 0);

        // A down event inside the window must leave the tip open; only the ACTION_OUTSIDE event
        // after it is expected to finish the activity.
        tip.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        assertFalse(tip.isFinishing());
        tip.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_OUTSIDE, 0, 0, 0));
        assertTrue(tip.isFinishing());

        // The first tip is already finishing, so a fresh one is built from the same intent to
        // check the close-button path on its own.
        OverlayTipActivity again = Robolectric.buildActivity(OverlayTipActivity.class, open).setup().get();
        again.findViewById(R.id.fkd).performClick();
        assertTrue(again.isFinishing());
    }
}
