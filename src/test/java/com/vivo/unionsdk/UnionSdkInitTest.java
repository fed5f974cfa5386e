package com.vivo.unionsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.vivo.plugin.service.GameService;
import com.vivo.unionsdk.auth.UnionSdkManager;
import com.vivo.unionsdk.client.DefaultSdkClient;
import com.vivo.unionsdk.client2.SdkClientManager;
import com.vivo.unionsdk.login.PluginServiceConnector;
import com.vivo.unionsdk.open.VivoUnionSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** SDK init. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "unionsdk.sandbox.init")
public class UnionSdkInitTest {

    @Test
    public void initStopsAtTheInterfaceCheckAndThenConnectsToTheServiceApp() {
        Application app = RuntimeEnvironment.getApplication();

        VivoUnionSDK.initSdk(app, UnionSdkTestSupport.APP_ID, false);
        UnionSdkTestSupport.idleUntil(() -> true);
        assertNull("the hidden interface names refuse the start", SdkClientManager.getSdkClient(SdkClientManager.getInstance()));
        assertNull(UnionSdkManager.getInstance().getLoginStrategy());

        UnionSdkTestSupport.startClient(app, true);
        assertTrue(SdkClientManager.getSdkClient(SdkClientManager.getInstance()) instanceof DefaultSdkClient);
        PluginServiceConnector connector = (PluginServiceConnector) UnionSdkManager.getInstance().getLoginStrategy();
        assertNotNull(connector.getRemoteService());
        assertEquals(GameService.VERSION_CODE, connector.getClientVersion());
    }
}
