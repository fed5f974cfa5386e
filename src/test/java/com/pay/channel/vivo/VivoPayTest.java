package com.pay.channel.vivo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.vivo.plugin.service.GameService;
import com.vivo.unionsdk.UnionSdkTestSupport;
import com.vivo.unionsdk.open.OrderResultInfo;
import com.vivo.unionsdk.open.VivoPayInfo;
import com.vivo.unionsdk.open.VivoUnionSDK;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.ui.dialog2.OrderManager;
import app.ui.dialog2.PayConfig;
import app.ui.dialog2.PayManager;
import app.ui.dialog2.PayStart;

/**
 * An order goes through PayManager to the vivo channel and the union SDK and comes back to the game's pay
 * listener with the game's code: unpaid (the service app's answer) is a cancel (2), paid is 0, any other SDK
 * code a failure (1); the pay page's activity result maps the same way. PayManager refuses what no channel can pay.
 */
@RunWith(RobolectricTestRunner.class)
public class VivoPayTest {

    @After
    public void unpaid() {
        GameService.setPaid(false);
    }

    private static VivoPayInfo payInfo(String cpOrderNo) {
        return new VivoPayInfo.Builder().setAppId(UnionSdkTestSupport.APP_ID).setCpOrderNo(cpOrderNo)
                .setProductName("60 gems").setProductDesc("60 gems").setOrderAmount("600").setVivoSignature("sig")
                .setNotifyUrl("http://127.0.0.1/notify").setExtUid("open-1").build();
    }

    private static int lastCode() {
        return PayStart.results.get(PayStart.results.size() - 1).getPayCode();
    }

    @Test
    public void ordersComeBackWithTheGamesCodes() {
        Activity game = PayStart.start().get();
        PayManager pay = PayManager.getPayManager();
        VivoPayment vivo = (VivoPayment) pay.findPayChannel(107);

        pay.processOrder(PayStart.order(99, 600));
        pay.processOrder(PayStart.order(107, 0));
        assertEquals(2, PayStart.results.size());
        assertEquals(1, PayStart.results.get(0).getPayCode());
        assertEquals(1, PayStart.results.get(1).getPayCode());

        // VivoPayment.pay keeps the order and hands it to the union SDK with its pay callback (its PayOrderTask
        // builds the order number from a hidden format and stops there, so the order goes on from that point)
        vivo.payOrder = PayStart.order(107, 600);
        VivoUnionSDK.payV2(game, payInfo("cp-1"), vivo.payCallback);
        UnionSdkTestSupport.idleUntil(() -> PayStart.results.size() == 3);
        assertEquals(2, lastCode());

        GameService.setPaid(true);
        vivo.payOrder = PayStart.order(107, 600);
        VivoUnionSDK.payV2(game, payInfo("cp-2"), vivo.payCallback);
        UnionSdkTestSupport.idleUntil(() -> PayStart.results.size() == 4);
        assertEquals(0, lastCode());
        // the paid order waits in the order records (under a hidden key) for the game's server to confirm it
        String transNo = OrderManager.getInstance().findListener("", "order-600").getValue();
        assertTrue(OrderManager.getInstance().containsValue("", transNo));

        vivo.payOrder = PayStart.order(107, 600);
        vivo.payCallback.onVivoPayResult(-3, new OrderResultInfo.Builder().cpOrderNumber("cp-3").build());
        assertEquals(1, lastCode());
        // a cancel that comes without its result info is still the game's cancel
        vivo.payOrder = PayStart.order(107, 600);
        vivo.payCallback.onVivoPayResult(-1, null);
        assertEquals(2, lastCode());

        // the pay page's result to the game's activity (its bundle's keys are hidden, so all are "")
        int[] expected = {0, 2, 1};
        Bundle[] pages = {new Bundle(), new Bundle(), new Bundle()};
        pages[0].putBoolean("", true);
        pages[1].putString("", "");
        pages[2].putBoolean("", false);
        for (int i = 0; i < pages.length; i++) {
            vivo.payOrder = PayStart.order(107, 600);
            shadowOf(game).callOnActivityResult(10086, Activity.RESULT_OK, new Intent().putExtra("", pages[i]));
            assertEquals(expected[i], lastCode());
        }
        // a pay page that closes with no result is the game's failure
        vivo.payOrder = PayStart.order(107, 600);
        int reported = PayStart.results.size();
        shadowOf(game).callOnActivityResult(10086, Activity.RESULT_CANCELED, null);
        assertEquals(reported + 1, PayStart.results.size());
        assertEquals(1, lastCode());
        PayConfig last = PayStart.results.get(PayStart.results.size() - 1);
        assertEquals(107, last.getPayType());
    }
}
