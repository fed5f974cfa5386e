/*
 * Tests the SDK's start sequence. A plain initSdk call leaves neither a client nor a login
 * strategy, while UnionSdkTestSupport.startClient yields a DefaultSdkClient whose connector holds
 * GameService's remote service and version. It then checks that a command sent during a
 * disconnection is delivered once on reconnect and not replayed on a later one, counting
 * GameService log lines. The final calls after reset carry no assertion: the test passes as long
 * as they do not throw.
 */
package com.vivo.unionsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ServiceConnection;

import com.vivo.plugin.service.GameService;
import com.vivo.unionsdk.auth.UnionSdkManager;
import com.vivo.unionsdk.auth.state.StateDispatcher;
import com.vivo.unionsdk.client.DefaultSdkClient;
import com.vivo.unionsdk.client2.SdkClientManager;
import com.vivo.unionsdk.cmd.CommandClient;
import com.vivo.unionsdk.cmd.ConfigurationChangedCommand;
import com.vivo.unionsdk.login.PluginServiceConnector;
import com.vivo.unionsdk.open.VivoUnionSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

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
        // The login strategy is the PluginServiceConnector that holds the bound remote service.
        PluginServiceConnector connector = (PluginServiceConnector) UnionSdkManager.getInstance().getLoginStrategy();
        assertNotNull(connector.getRemoteService());
        assertEquals(GameService.VERSION_CODE, connector.getClientVersion());

        // a command sent while the service app is gone goes once it is back, and not again on a later reconnect
        ServiceConnection connection = shadowOf(app).getBoundServiceConnections().get(0);
        // A disconnect clears the remote service, so the command sent next cannot go out at once.
        connection.onServiceDisconnected(null);
        CommandClient.getInstance().sendCommandToServer(app.getPackageName(), new ConfigurationChangedCommand());
        UnionSdkTestSupport.idleUntil(() -> connector.getRemoteService() != null);
        connection.onServiceDisconnected(null);
        // A second disconnect and an explicit reconnect check that the already delivered command
        // is not sent again.
        PluginServiceConnector.reconnect(connector);
        UnionSdkTestSupport.idleUntil(() -> connector.getRemoteService() != null);
        // Exactly one matching GameService log line means the command was delivered on the first
        // reconnect and not on the second.
        assertEquals(1, ShadowLog.getLogsForTag("GameService").stream()
                .filter(item -> item.msg.startsWith("command configurationChanged")).count());

        // after the SDK's reset, activity states and configuration changes no longer reach its released context
        SdkClientManager.getSdkClient(SdkClientManager.getInstance()).reset();
        app.onConfigurationChanged(app.getResources().getConfiguration());
        StateDispatcher.getInstance().setState(3);
        StateDispatcher.getInstance().setState(4);
    }
}
