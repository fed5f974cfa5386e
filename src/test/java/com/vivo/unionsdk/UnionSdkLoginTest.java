/*
 * Starts a client connected to the service app, registers an account callback on a game activity,
 * and calls login. It waits until the callback has filled the list, then checks the returned name,
 * openId and token, and that the openId was stored for the game's package.
 */
package com.vivo.unionsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;

import com.vivo.sdkplugin.params.SdkInfoManager;
import com.vivo.unionsdk.open.VivoAccountCallback;
import com.vivo.unionsdk.open.VivoUnionSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** Login through the service app returns an account to the game's account callback. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "unionsdk.sandbox.login")
public class UnionSdkLoginTest {

    @Test
    public void loginReturnsTheServiceAppsAccount() {
        UnionSdkTestSupport.startClient(RuntimeEnvironment.getApplication(), true);
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        // The callback fills this list in the order userName, openId, authToken, so indexes 0, 1
        // and 2 hold them.
        final List<String> login = new ArrayList<>();
        VivoUnionSDK.registerAccountCallback(game, new VivoAccountCallback() {
            @Override
            public void onVivoAccountLogin(String userName, String openId, String authToken) {
                login.add(userName);
                login.add(openId);
                login.add(authToken);
            }

            @Override
            public void onVivoAccountLogout(int code) {
            }

            @Override
            public void onVivoAccountLoginCancel() {
            }
        });

        VivoUnionSDK.login(game);
        // Login answers asynchronously; the loop runs pending work until the callback has added
        // its values.
        UnionSdkTestSupport.idleUntil(() -> !login.isEmpty());

        String openId = login.get(1);
        // The openId returned is 16 characters long.
        assertEquals(16, openId.length());
        // the name is masked: its head and last letter around a mask that is a hidden string
        assertEquals("play" + openId.charAt(5), login.get(0));
        assertNotNull(login.get(2));
        // The same openId is kept in SdkInfoManager under the game's package name.
        assertEquals(openId, SdkInfoManager.getInstance().getInfoByPackage(game.getPackageName()).getOpenId());
    }
}
