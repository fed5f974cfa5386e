/*
 * Drives the exit flow from PaymentBridge over a running game activity: the exit dialog's left
 * button fires the registered exit callback and its right button closes it, a second dialog's
 * logout view finishes the activity, and the market helpers start view intents for a named package
 * and for the game's own.
 */
package app.ui.dialog2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.util.Log;
import android.view.View;

import com.android.game.GameActivity;
import com.jh.zpfkjl.vivo.R;
import com.payment.PaymentBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/** Without a channel's own exit, the game's exit shows the exit dialog; the store page and rating open. */
@RunWith(RobolectricTestRunner.class)
public class ExitGameTest {

    @Test
    public void exitDialogStorePageAndRating() {
        // Sets the empty tag's loggable level to ASSERT, as the log manager test does, so that
        // tag's trace stays off.
        ShadowLog.setLoggable("", Log.ASSERT);
        Activity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        final List<String> exits = new ArrayList<>();
        PayManager.getPayManager().setGameExitCallback(() -> exits.add("exit"));

        // The dialog is read back as ShadowDialog's latest, so it must be the most recent one
        // shown.
        PaymentBridge.showExitGame();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.tv_left_btn).performClick();
        assertEquals("exit", exits.get(0));
        dialog.findViewById(R.id.tv_right_btn).performClick();
        assertFalse(dialog.isShowing());

        // A fresh dialog is opened because the right button closed the first one.
        PaymentBridge.showExitGame();
        View logout = ShadowDialog.getLatestDialog().findViewById(R.id.tv_logout);
        assertEquals(View.VISIBLE, logout.getVisibility());
        logout.performClick();
        assertTrue(game.isFinishing());

        // Each helper is expected to return true and start a view of the store's details page,
        // first for the named package and then for the game's own package name.
        assertTrue(PaymentBridge.openAppMarket("com.example.other"));
        assertEquals("market://details?id=com.example.other",
                shadowOf(game).getNextStartedActivity().getDataString());
        assertTrue(PaymentBridge.openRating());
        assertEquals("market://details?id=" + game.getPackageName(),
                shadowOf(game).getNextStartedActivity().getDataString());
    }
}
