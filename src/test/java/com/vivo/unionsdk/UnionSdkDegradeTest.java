package com.vivo.unionsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.vivo.unionsdk.auth.UnionSdkManager;
import com.vivo.unionsdk.client2.SdkClientManager;
import com.vivo.unionsdk.dynamic.client.internal.ClientPolicyImpl;
import com.vivo.unionsdk.open.VivoExitCallback;
import com.vivo.unionsdk.open.VivoUnionSDK;
import com.vivo.unionsdk.open.shared.ISdkClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Without the service app, the SDK carries on with its degrade client, which shows its own exit dialog. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "unionsdk.sandbox.degrade")
public class UnionSdkDegradeTest {

    @Test
    public void withoutServiceAppTheDegradeClientServesTheGame() {
        Application app = RuntimeEnvironment.getApplication();
        // a game of type 2, which never uses the plugin
        UnionSdkTestSupport.startClient(app, false, 2);
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> events = new ArrayList<>();

        VivoUnionSDK.exit(game, new VivoExitCallback() {
            @Override
            public void onExitConfirm() {
                events.add("exit");
            }

            @Override
            public void onExitCancel() {
                events.add("stay");
            }
        });
        UnionSdkTestSupport.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        UnionSdkTestSupport.idleUntil(() -> !events.isEmpty());
        assertEquals("stay", events.get(0));

        // without the plugin, the game's privacy consent sends the SDK to look for the service app again
        int looks = ShadowLog.getLogsForTag("SDK.LegacySdkClient").size();
        VivoUnionSDK.onPrivacyAgreed(game);
        UnionSdkTestSupport.idleUntil(() -> true);
        assertEquals(looks + 1, ShadowLog.getLogsForTag("SDK.LegacySdkClient").size());

        // two calls while the SDK is not ready share one progress dialog, which is gone after its 3 s
        UnionSdkManager.getInstance().registerLogin(game, "player", "uid-1", "token-1", "");
        UnionSdkManager.getInstance().openLoginPage(game);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse("a dialog is left showing", dialog.isShowing());
        }

        // in another process of the game the degrade client starts nothing and takes the missed-order handler quietly
        ShadowApplication.setProcessName(app.getPackageName() + ":remote");
        ISdkClient other = new ClientPolicyImpl().createDegradeClient(app);
        other.initSdk(app, UnionSdkTestSupport.APP_ID, SdkClientManager.getConfigParams(SdkClientManager.getInstance()),
                () -> { }, null);
        other.registerOrderResultEventHandler(app, orders -> { });
    }
}
