/*
 * Pays through VivoUnionSDK.payV2 against the GameService service app, whose static paid flag
 * decides whether the cashier answers paid or unpaid, then runs CP authentication on the proxy
 * client and finally sends an order that has no number. startClient must run first so the client
 * is connected to the service app; results arrive asynchronously, so the test idles the looper
 * until its callback list has grown.
 */
package com.vivo.unionsdk;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.vivo.plugin.service.GameService;
import com.vivo.unionsdk.client2.SdkClientManager;
import com.vivo.unionsdk.open.AuthenticCallback;
import com.vivo.unionsdk.open.OrderResultInfo;
import com.vivo.unionsdk.open.VivoPayCallback;
import com.vivo.unionsdk.open.VivoPayInfo;
import com.vivo.unionsdk.open.VivoUnionSDK;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** Pay through the service app's cashier (unpaid unless a test says so) and CP authentication. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "unionsdk.sandbox.pay")
public class UnionSdkPayTest {

    @After
    public void unpaid() {
        // The paid flag is static, so without this reset a test that sets it would leave later
        // tests paid.
        GameService.setPaid(false);
    }

    /**
     * Orders differ only by their CP order number, with amount "600", so each result can be
     * matched to its order.
     */
    private static VivoPayInfo order(String cpOrderNo) {
        return new VivoPayInfo.Builder().setAppId(UnionSdkTestSupport.APP_ID).setCpOrderNo(cpOrderNo)
                .setProductName("gems").setProductDesc("gems").setOrderAmount("600").setVivoSignature("sig")
                .setNotifyUrl("http://127.0.0.1/notify").setExtUid("open-1").build();
    }

    @Test
    public void payComesBackUnpaidAndAuthenticationIsRefused() {
        // true installs the service app first; startClient returns only once the order manager
        // reports the connected status.
        UnionSdkTestSupport.startClient(RuntimeEnvironment.getApplication(), true);
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        final List<Integer> codes = new ArrayList<>();
        final List<OrderResultInfo> results = new ArrayList<>();
        // codes and results grow together, one entry per pay result, in the order the results come
        // back.
        VivoPayCallback callback = new VivoPayCallback() {
            @Override
            public void onVivoPayResult(int resultCode, OrderResultInfo info) {
                codes.add(resultCode);
                results.add(info);
            }
        };

        VivoUnionSDK.payV2(game, order("cp-1"), callback);
        // Unpaid by default: code -1, with the result still carrying the CP order number and the
        // amount that was given.
        UnionSdkTestSupport.idleUntil(() -> codes.size() == 1);
        assertEquals(-1, (int) codes.get(0));
        assertEquals("cp-1", results.get(0).getCpOrderNumber());
        assertEquals("600", results.get(0).getProductPrice());

        // With the flag set, the second order comes back with code 0.
        GameService.setPaid(true);
        VivoUnionSDK.payV2(game, order("cp-2"), callback);
        UnionSdkTestSupport.idleUntil(() -> codes.size() == 2);
        assertEquals(0, (int) codes.get(1));
        assertEquals("cp-2", results.get(1).getCpOrderNumber());

        // CP authentication: its checks pass (their error texts are hidden, so empty), the service app
        // refuses the token, and that answer is read under a hidden key, which gives code 104
        SdkClientManager.getInstance().getProxyClient().doAuthentication(new AuthenticCallback() {
            @Override
            public void verifyOk() {
                // A passing authentication would add 1, which is distinct from the failure code
                // expected below.
                codes.add(1);
            }

            @Override
            public void verifyFailed(int code) {
                codes.add(code);
            }
        }, game, "token-1");
        // Authentication gives the third entry, after the two pay results.
        UnionSdkTestSupport.idleUntil(() -> codes.size() == 3);
        assertEquals(104, (int) codes.get(2));
    }

    @Test
    public void orderWithoutNumberFailsAtOnce() {
        final List<Integer> codes = new ArrayList<>();
        // Called on UnionSdkManager directly, without startClient, with an order that has only an
        // amount; the code is read without idling, so the callback must fire before the call
        // returns.
        com.vivo.unionsdk.auth.UnionSdkManager.getInstance().payWithOrder(
                Robolectric.buildActivity(Activity.class).setup().get(),
                new VivoPayInfo.Builder().setOrderAmount("1").build(), (code, info) -> codes.add(code));
        assertEquals(-1, (int) codes.get(0));
    }
}
