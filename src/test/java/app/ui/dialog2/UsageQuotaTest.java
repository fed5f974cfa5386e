package app.ui.dialog2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.util.Log;
import android.widget.TextView;

import com.android.game.GameActivity;
import com.jh.zpfkjl.vivo.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import app.util3.MmkvStore;

/**
 * The minors' pay limits: under 8 nothing; 8 to 15 at most 50 yuan a pay and 200 a month; 16 and 17 at
 * most 100 and 400; adults no limit. A refused order comes back with code 1 and the limit is shown.
 */
@RunWith(RobolectricTestRunner.class)
public class UsageQuotaTest {

    @After
    public void quotaOff() {
        System.clearProperty("config.");
    }

    private static boolean refused(UsageQuota quota, int level, int used, int amount) {
        quota.level = level;
        quota.usedAmount = used;
        return quota.showQuotaWarning(amount);
    }

    @Test
    public void limitsPerAgeBand() {
        ShadowLog.setLoggable("", Log.ASSERT);
        Robolectric.buildActivity(GameActivity.class).setup();
        UsageQuota quota = PayManager.getPayManager().payHelper;
        assertFalse("the quota is off unless its online switch is on", quota.showQuotaWarning(1000000));

        // the switch is an online parameter (the ConfigStore stand-in reads it from "config." + its hidden name)
        System.setProperty("config.", "on");
        // the player's age band is kept in the app's store under a hidden key
        MmkvStore.putString("", "12");
        assertFalse(quota.showQuotaWarning(5000));
        assertEquals(12, quota.level);

        assertTrue(refused(quota, 7, 0, 100));
        assertFalse(refused(quota, 8, 15000, 5000));
        assertTrue(refused(quota, 8, 0, 5001));
        assertTrue(refused(quota, 15, 15001, 5000));
        assertFalse(refused(quota, 16, 30000, 10000));
        assertTrue(refused(quota, 16, 0, 10001));
        assertTrue(refused(quota, 17, 30001, 10000));
        assertFalse(refused(quota, 18, 1000000, 1000000));

        PayStart.listen();
        quota.level = 10;
        quota.usedAmount = 0;
        PayManager.getPayManager().processOrder(PayStart.order(107, 6000));
        assertEquals(1, PayStart.results.get(0).getPayCode());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // what is left this month, 200 yuan, between two hidden texts
        assertEquals("200", ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
    }
}
