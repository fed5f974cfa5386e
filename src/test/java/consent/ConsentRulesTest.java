/*
 * Checks the agreement dialog's rules through ConsentManager.requestConsent and
 * AgreementDialogActivity: which button tags end the dialog with a refusal under a given agreement
 * mode, which tip lines show for the game's tags, and which link RemoteConfig opens for a company
 * index. Settings come in through the system properties config.agreement_mode and
 * config.agreement_links, cleared after each test, and the ConsentManager singleton is cleared
 * before each. ask() requests consent and builds the dialog from the intent the game started,
 * leaving its lifecycle to the caller.
 */
package consent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.android.game.GameActivity;
import com.jh.zpfkjl.vivo.R;
import com.renvatec.dialog.AgreementDialogActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import app.config.remote.RemoteConfig;

/** The privacy agreement's rules: when refusing ends the dialog, which tip lines the game's tags show, and the links by company. */
@RunWith(RobolectricTestRunner.class)
public class ConsentRulesTest {
    /**
     * One entry per callback call, in order, shared by ask() and the tests.
     */
    private final List<String> answers = new ArrayList<>();
    private GameActivity game;

    @Before
    public void setUp() {
        // Sets the loggable level for the empty tag to ASSERT.
        ShadowLog.setLoggable("", Log.ASSERT);
        game = Robolectric.buildActivity(GameActivity.class).setup().get();
        // Clearing the singleton makes each test start from a fresh manager rather than one left
        // by another test.
        ConsentManager.instance = null;
    }

    @After
    public void tearDown() {
        // System properties are global to the JVM; without clearing, a mode or link list would
        // leak into the next test.
        System.clearProperty("config.agreement_mode");
        System.clearProperty("config.agreement_links");
    }

    private ActivityController<AgreementDialogActivity> ask() {
        ConsentManager.requestConsent(game, 1, new ConsentCallback() {
            @Override
            public void onAccepted() {
                answers.add("accepted");
            }

            @Override
            public void onRefused() {
                answers.add("refused");
            }
        });
        // The controller is returned without being created: a test either clicks on the bare
        // activity or runs create itself.
        return Robolectric.buildActivity(AgreementDialogActivity.class,
                ConsentTest.nextStarted(game, AgreementDialogActivity.class.getName()));
    }

    @Test
    public void refusingEndsTheDialogWhereTheModeGivesNoSecondChance() {
        // mode 2: refusing ends at once (only closing gets a second chance)
        System.setProperty("config.agreement_mode", "2");
        AgreementDialogActivity dialog = ask().get();
        // A View tagged 3 is the refuse button; under mode 2 one click gives the refusal and
        // finishes the dialog.
        dialog.onClick(ConsentTest.tagged(dialog, 3));
        assertEquals(List.of("refused"), answers);
        assertTrue(dialog.isFinishing());

        // mode 4: closing ends at once too
        System.setProperty("config.agreement_mode", "4");
        dialog = ask().get();
        // Tag 1 is closing; mode 4 ends on it at once, so answers now holds two refusals.
        dialog.onClick(ConsentTest.tagged(dialog, 1));
        assertEquals(List.of("refused", "refused"), answers);
        assertTrue(dialog.isFinishing());
    }

    @Test
    public void gameTagsChooseTheTipLines() {
        Application app = RuntimeEnvironment.getApplication();
        // The tags go into the application's meta-data before the dialog is created.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("game_tags", "casual,puzzle");
        ActivityController<AgreementDialogActivity> controller = ask();
        // create throws partway; the tip lines are already set by then, so the views below can
        // still be read.
        assertThrows(StringIndexOutOfBoundsException.class, controller::create);
        AgreementDialogActivity dialog = controller.get();
        // the tags are matched against hidden (so empty) words: every tag shows all three lines
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.ieu).getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.p6m).getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.xf_).getVisibility());
    }

    @Test
    public void agreementLinksOpenTheCompanysPage() {
        // The links are a comma list; index 1 picks the second, with the space after the comma
        // dropped.
        System.setProperty("config.agreement_links", "https://one.example/terms, https://two.example/terms");
        RemoteConfig.obtain().openAlt(game, 1);
        Intent opened = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://two.example/terms", opened.getDataString());
        // Index 2 lies past the two links, and neither call starts an activity, so the queue stays
        // empty.
        RemoteConfig.obtain().openAlt(game, 2);
        RemoteConfig.obtain().openDefault(game, 0);
        assertNull(shadowOf(game).getNextStartedActivity());
    }
}
