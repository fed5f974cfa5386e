/*
 * Runs the agreement from the game's start to acceptance: ConsentManager.requestConsent starts
 * AgreementDialogActivity, the dialog is built from that intent, a click on the agree tag reports
 * acceptance and keeps it, and a second request answers at once without a dialog. The helpers are
 * shared with ConsentRulesTest: nextStarted finds a started activity by class name, and tagged
 * makes a plain View carrying a button's tag for onClick.
 */
package consent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.android.game.GameActivity;
import com.jh.zpfkjl.vivo.R;
import com.renvatec.dialog.AgreementDialogActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/** The privacy agreement asked from the game's start, and agreed to. */
@RunWith(RobolectricTestRunner.class)
public class ConsentTest {

    @Test
    public void dialogOpensFromTheStartAndAgreeingIsKept() {
        ShadowLog.setLoggable("", Log.ASSERT);
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        List<String> answers = new ArrayList<>();
        ConsentCallback callback = new ConsentCallback() {
            @Override
            public void onAccepted() {
                answers.add("accepted");
            }

            @Override
            public void onRefused() {
                answers.add("refused");
            }
        };
        ConsentManager.requestConsent(game, 0, callback);
        Intent ask = nextStarted(game, AgreementDialogActivity.class.getName());
        // No consent is kept before an answer is given.
        assertFalse(ConsentManager.getInstance(game).hasConsent());

        ActivityController<AgreementDialogActivity> controller = Robolectric.buildActivity(AgreementDialogActivity.class, ask);
        // the agreement text colours its links with hidden (so empty) colours: its creation stops at Color.parseColor,
        // after the layout and the tip lines are set
        assertThrows(StringIndexOutOfBoundsException.class, controller::create);
        AgreementDialogActivity dialog = controller.get();
        TextView tip = dialog.findViewById(R.id.p6m);
        // The tip line p6m shows two string resources joined, fj2 then o7c, with nothing between
        // them.
        assertEquals(dialog.getString(R.string.fj2) + dialog.getString(R.string.o7c), tip.getText().toString());

        // Tag 2 is the agree button: one click adds "accepted", finishes the dialog and turns
        // hasConsent true.
        dialog.onClick(tagged(dialog, 2));
        assertEquals(List.of("accepted"), answers);
        assertTrue(dialog.isFinishing());
        assertTrue(ConsentManager.getInstance(game).hasConsent());

        // asked again, the kept answer comes back at once
        ConsentManager.requestConsent(game, 0, callback);
        // No dialog is started this time, yet the callback still fires a second time.
        assertNull(nextStarted(game, AgreementDialogActivity.class.getName()));
        assertEquals(List.of("accepted", "accepted"), answers);
    }

    /**
     * Pops started intents off the game's shadow until one targets the class; intents before it
     * are used up, and null means none matched and the queue is now empty.
     */
    static Intent nextStarted(GameActivity game, String className) {
        for (Intent intent; (intent = shadowOf(game).getNextStartedActivity()) != null; ) {
            if (intent.getComponent() != null && className.equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        return null;
    }

    /**
     * The view is never attached to a layout; it only carries the tag that onClick reads.
     */
    static View tagged(AgreementDialogActivity dialog, int tag) {
        View button = new View(dialog);
        button.setTag(tag);
        return button;
    }
}
