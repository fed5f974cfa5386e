package com.pay.channel.vivo;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.vivo.plugin.service.GameService;
import com.vivo.unionsdk.UnionSdkTestSupport;
import com.vivo.unionsdk.auth.UnionSdkManager;
import com.vivo.unionsdk.open.VivoPayInfo;
import com.vivo.unionsdk.open.VivoUnionSDK;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import app.ui.dialog2.OrderManager;
import app.ui.dialog2.PayManager;
import app.ui.dialog2.PayStart;
import standin.OrderServer;

/**
 * The plug-in's start-up registers the missed-order handler, the vivo channel asks for missed orders 5 s
 * after the game first resumes, and the orders the service app lists are reported delivered. A paid order
 * waits until the game's order server says it is delivered; then it is reported complete and dropped.
 */
@RunWith(RobolectricTestRunner.class)
public class MissedOrderTest {

    @After
    public void reset() {
        GameService.setPaid(false);
        System.clearProperty("pay.order.url");
    }

    private static boolean serviceGot(String command) {
        return ShadowLog.getLogsForTag("GameService").stream().anyMatch(item -> item.msg.startsWith("command " + command));
    }

    @Test
    public void missedOrdersAreQueriedAndReported() throws Exception {
        Activity game = PayStart.start().get();
        UnionSdkTestSupport.idleUntil(() -> serviceGot("missOrderHandler"));
        UnionSdkTestSupport.idleUntil(() -> serviceGot("queryOrder"));

        // the service app's order list is read under hidden names, so the order comes in as the SDK reads it
        UnionSdkManager.getInstance().handleMissOrders("[{\"\":\"T-7\"}]");
        UnionSdkTestSupport.idleUntil(() -> serviceGot("completeOrder {\"transNos\":\"T-7\"}"));

        GameService.setPaid(true);
        VivoPayment vivo = (VivoPayment) PayManager.getPayManager().findPayChannel(107);
        vivo.payOrder = PayStart.order(107, 600);
        VivoUnionSDK.payV2(game, new VivoPayInfo.Builder().setAppId(UnionSdkTestSupport.APP_ID).setCpOrderNo("cp-8")
                .setProductName("60 gems").setOrderAmount("600").setVivoSignature("sig").setExtUid("open-1").build(),
                vivo.payCallback);
        UnionSdkTestSupport.idleUntil(() -> !PayStart.results.isEmpty());
        final String transNo = OrderManager.getInstance().findListener("", "order-600").getValue();

        try (OrderServer server = new OrderServer()) {
            System.setProperty("pay.order.url", server.url() + "orders");
            OrderManager.getInstance().queryOrders();
            assertTrue(OrderManager.getInstance().containsValue("", transNo));

            server.deliver("order-600");
            OrderManager.getInstance().queryOrders();
            UnionSdkTestSupport.idleUntil(() -> serviceGot("completeOrder {\"transNos\":\"" + transNo));
            assertNull(OrderManager.getInstance().findListener("", "order-600"));
            assertFalse(OrderManager.getInstance().containsValue("", transNo));
        }
    }
}
