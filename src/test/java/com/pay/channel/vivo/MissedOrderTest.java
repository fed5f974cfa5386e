package com.pay.channel.vivo;

import com.vivo.unionsdk.UnionSdkTestSupport;
import com.vivo.unionsdk.auth.UnionSdkManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import app.ui.dialog2.PayStart;

/**
 * C4: the plug-in's start-up registers the missed-order handler, the vivo channel asks for missed orders 5 s
 * after the game first resumes, and the orders the service app lists are reported delivered.
 */
@RunWith(RobolectricTestRunner.class)
public class MissedOrderTest {

    private static boolean serviceGot(String command) {
        return ShadowLog.getLogsForTag("GameService").stream().anyMatch(item -> item.msg.startsWith("command " + command));
    }

    @Test
    public void missedOrdersAreQueriedAndReported() {
        PayStart.start();
        UnionSdkTestSupport.idleUntil(() -> serviceGot("missOrderHandler"));
        UnionSdkTestSupport.idleUntil(() -> serviceGot("queryOrder"));

        // the service app's order list is read under hidden names, so the order comes in as the SDK reads it
        UnionSdkManager.getInstance().handleMissOrders("[{\"\":\"T-7\"}]");
        UnionSdkTestSupport.idleUntil(() -> serviceGot("completeOrder {\"transNos\":\"T-7\"}"));
    }
}
