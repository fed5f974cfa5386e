/*
 * Checks that the app's start has run AnalyticsManager's init, that the init's time sync reached a
 * local SNTP server, and that the game's resume and pause set and clear foregroundStartTime. It
 * then backdates SessionState by 61 s, starts an upload and waits while syncing is 1. After that,
 * shouldSkipUpload must be false.
 */
package app.analytics2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.android.game.GameActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import app.core.db.SyncManager;
import app.state.SessionState;
import app.util3.TimeSync;
import standin.SntpServer;

/** The start hands the own analytics its init (which syncs the time) and the game's resumes and pauses. */
@RunWith(RobolectricTestRunner.class)
public class OwnAnalyticsTest {

    private static SntpServer timeServer;

    @BeforeClass
    public static void startTimeServer() throws Exception {
        // The server property is set before the test runs, so the start's sync goes to this local
        // server.
        System.setProperty(TimeSync.SERVER_PROPERTY, "127.0.0.1");
        // Port 123 is the standard NTP port.
        timeServer = new SntpServer(123, 0);
    }

    @AfterClass
    public static void stopTimeServer() {
        timeServer.close();
        // Cleared so that later test classes use the default server.
        System.clearProperty(TimeSync.SERVER_PROPERTY);
    }

    @Test
    public void theStartInitsTheAnalyticsWhichSyncsTheTimeAndTimesTheGamesVisits() throws Exception {
        AnalyticsManager analytics = AnalyticsManager.getInstance();
        assertTrue(analytics.initialized);
        TimeSync time = TimeSync.getInstance();
        // Polls up to 100 times at 50 ms, because the sync runs off the test thread.
        for (int i = 0; i < 100 && !time.synced; i++) {
            Thread.sleep(50);
        }
        assertTrue("the time server answered the start's sync", time.synced);

        ActivityController<GameActivity> game = Robolectric.buildActivity(GameActivity.class).setup();
        assertTrue("a resume starts the visit", analytics.foregroundStartTime > 0);
        game.pause();
        assertEquals("a pause ends it", 0, analytics.foregroundStartTime);

        // a minute on, an upload starts; its store can't open (its name is hidden), and that failure frees the next
        SessionState.getInstance().lastUpdate -= 61000;
        SyncManager sync = SyncManager.getInstance();
        sync.startUpload();
        // Waits while syncing is still 1, for up to 100 rounds of 20 ms.
        for (int i = 0; i < 100 && sync.syncing == 1; i++) {
            Thread.sleep(20);
        }
        assertFalse(sync.shouldSkipUpload());
    }
}
