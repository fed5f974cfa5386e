/*
 * Starts the pay code, registers an order callback and a pay listener on the bridge, and feeds it
 * the game's calls in turn. A result map becomes an order with code 1 whose extras keep the game's
 * fields. A pay failure reaches the callback as a cancel and the listener as code -1. Role data
 * sent with a payment start shows up as a roleInfo command in the service log. The rest reads the
 * bridge's answers: market type 107, the chosen default pay type, the exit flag, the app id once a
 * SIM operator is set, and a toast.
 */
package com.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.sdk.pay.agent.BasePayHandler;
import com.vivo.unionsdk.UnionSdkTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.ui.dialog2.PayConfig;
import app.ui.dialog2.PayManager;
import app.ui.dialog2.PayStart;

/**
 * The game's bridge: an order and a failed pay come back to the game's callbacks, the player's game data
 * reaches the union SDK, and the bridge answers the game's questions (market type, pay type, SIM, exit).
 */
@RunWith(RobolectricTestRunner.class)
public class PaymentBridgeTest {

    @Test
    public void gameCallsReachThePayCode() {
        PayStart.start();
        final List<String> events = new CopyOnWriteArrayList<>();
        PaymentBridge.setPayCallback(new PayManager.OrderCallback() {
            @Override
            public void onOrderSuccess(PayConfig config) {
                events.add("order");
            }

            @Override
            public void onOrderCancel() {
                events.add("cancel");
            }
        });
        PaymentBridge.addListener(new PayManager.PayListener() {
            @Override
            public void onOrderReady(PayConfig config) {
                events.add("result " + config.getPayCode());
            }

            @Override
            public void onChannelReady(BasePayHandler channel) {
            }
        });

        // the order map's own keys are hidden, so the game's fields stay extras and the order has no amount
        HashMap<String, String> order = new HashMap<>();
        order.put("price", "600");
        PaymentBridge.onPayResult(order);
        assertEquals("order", events.get(0));
        // The recorded result carries code 1, the game's failure code, because the order has no
        // amount.
        assertEquals(1, PayStart.results.get(0).getPayCode());
        assertEquals("600", PayStart.results.get(0).getPayExtras().get("price"));

        // One failure yields two events in order after the order event at index 0: the callback's
        // cancel at index 1, then the listener's result of -1 at index 2.
        PaymentBridge.notifyPayFailed();
        assertEquals("cancel", events.get(1));
        assertEquals("result -1", events.get(2));

        // The role data reaches the service asynchronously, so the test waits for the roleInfo
        // command to appear in the GameService log instead of asserting right away.
        PaymentBridge.startPayment("role-7", "s1", 600, "gems", "cp-9", "", 1, 2, "");
        UnionSdkTestSupport.idleUntil(() -> ShadowLog.getLogsForTag("GameService").stream()
                .anyMatch(item -> item.msg.startsWith("command roleInfo")));

        assertEquals(107, PaymentBridge.getMarketType3());
        // Selecting channel 11 makes it the default pay type that the bridge reports back.
        PaymentBridge.selectPayChannel(11);
        assertEquals(11, PaymentBridge.getDefaultPayType2());
        assertTrue(PaymentBridge.isExitGame2());
        TelephonyManager telephony = (TelephonyManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.TELEPHONY_SERVICE);
        // The SIM operator is set on the shadow TelephonyManager before getAppId reads it, and
        // with this operator the bridge answers 2.
        shadowOf(telephony).setSimOperator("46001");
        assertEquals(2, PaymentBridge.getAppId());
        // The toast text is read back through ShadowToast, so no window is needed to check it.
        PaymentBridge.showToast("hello");
        assertEquals("hello", ShadowToast.getTextOfLatestToast());
    }
}
