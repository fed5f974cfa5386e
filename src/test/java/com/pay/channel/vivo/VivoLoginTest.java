package com.pay.channel.vivo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.jh.zpfkjl.vivo.GameApplication;
import com.vivo.unionsdk.UnionSdkTestSupport;
import com.vivo.unionsdk.open.VivoUnionSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.service.ServiceCallback;
import app.ui.dialog2.PayManager;
import app.ui.dialog2.PayStart;
import app.ui.dialog2.ResultDispatcher;
import app.util3.MmkvStore;
import app.version.listener.callback.SuccessCallback;

/** The player logs in with the union SDK; the vivo channel keeps the token and hands it to the game. */
@RunWith(RobolectricTestRunner.class)
public class VivoLoginTest {

    @Test
    public void loginKeepsTheTokenAndHandsItOn() {
        Activity game = PayStart.start().get();
        final List<String> events = new CopyOnWriteArrayList<>();
        ResultDispatcher.getInstance().listeners.add(new SuccessCallback() {
            @Override
            public void onSuccess() {
                events.add("logged in");
            }

            @Override
            public void onError(int code, String msg) {
                events.add("error " + code);
            }
        });

        VivoUnionSDK.login(game);
        UnionSdkTestSupport.idleUntil(() -> events.contains("logged in"));
        VivoPayment vivo = (VivoPayment) PayManager.getPayManager().findPayChannel(107);
        assertTrue(vivo.loggedIn);
        String token = vivo.readTransNo();
        assertEquals(16, token.length());

        // the game takes the account token through the account service
        final List<String> tokens = new CopyOnWriteArrayList<>();
        GameApplication.services(ServiceCallback.class).get(0).register(tokens::add);
        UnionSdkTestSupport.idleUntil(() -> !tokens.isEmpty());
        assertEquals(token, tokens.get(0));
        assertEquals(token, MmkvStore.getMMKV().getString("", ""));

        // an order held back for the login goes on with the next login only: the one after it starts no payment
        vivo.pendingOrder = true;
        VivoUnionSDK.login(game);
        UnionSdkTestSupport.idleUntil(() -> !vivo.pendingOrder);
    }
}
