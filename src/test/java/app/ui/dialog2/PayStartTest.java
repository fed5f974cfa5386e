package app.ui.dialog2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.app.startup.AppStartup;
import com.vivo.unionsdk.UnionSdkTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** From the program's start the pay plug-in runs its start-up and the pay channels load and init. */
@RunWith(RobolectricTestRunner.class)
public class PayStartTest {

    @Test
    public void pluginStartsAndChannelsInit() {
        PayStart.start();
        PayManager pay = PayManager.getPayManager();

        assertEquals(107, pay.getMarketType());
        assertEquals(2, pay.payChannels.size());
        assertTrue("the vivo channel waited for its plug-in, then inited with the game", pay.findPayChannel(107).isInited());
        assertTrue(pay.findPayChannel(13).isInited());
        assertTrue(pay.applicationPlugins.isEmpty() || pay.applicationPlugins.get(0) instanceof AppStartup);
        // the plug-in's start-up registered the missed-order handler with the service app
        UnionSdkTestSupport.idleUntil(() -> ShadowLog.getLogsForTag("GameService").stream()
                .anyMatch(item -> item.msg.startsWith("command missOrderHandler")));
    }
}
