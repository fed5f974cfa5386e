/*
 * Exercises the log manager's output with forced logging on: a 7000-character message under tag
 * "T" must arrive split into pieces that join back to the whole, and a message given the empty tag
 * must not be written anywhere.
 */
package app.log.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class LogManagerTest {

    @Test
    public void longMessagesAreSplitWithoutLossAndUntaggedOnesAreDropped() {
        StringBuilder msg = new StringBuilder();
        // Cycling through the 26 lowercase letters means any lost or reordered piece changes the
        // joined text.
        for (int i = 0; i < 7000; i++) {
            msg.append((char) ('a' + i % 26));
        }
        // the sink's trace switch is the SDK's own log tag, hidden and so empty: off, as on a device
        ShadowLog.setLoggable("", Log.ASSERT);
        LogManager.getInstance().setForceLog(true);
        LogManager.getInstance().log(Log.DEBUG, "T", msg.toString(), null);
        LogManager.getInstance().log(Log.DEBUG, "", "dropped", null);

        List<ShadowLog.LogItem> items = ShadowLog.getLogsForTag("T");
        assertEquals(2, items.size());
        // The first piece holds 3000 characters, so the second holds the other 4000.
        assertEquals(3000, items.get(0).msg.length());
        assertEquals(msg.toString(), items.get(0).msg + items.get(1).msg);
        // Every tag's log is scanned, not only "T", for the dropped message.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            assertTrue(!"dropped".equals(item.msg));
        }
    }
}
