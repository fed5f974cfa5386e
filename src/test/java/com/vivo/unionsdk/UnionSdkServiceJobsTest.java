package com.vivo.unionsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;

import com.vivo.unionsdk.auth.UnionSdkManager;
import com.vivo.unionsdk.channel.ChannelInfoLoader;
import com.vivo.unionsdk.open.OrderResultInfo;
import com.vivo.unionsdk.open.VivoExitCallback;
import com.vivo.unionsdk.open.VivoRealNameInfoCallback;
import com.vivo.unionsdk.open.VivoRoleInfo;
import com.vivo.unionsdk.open.VivoUnionSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Missed orders, real name, role report, exit and channel id through the facade and the service app. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "unionsdk.sandbox.service")
public class UnionSdkServiceJobsTest {

    private static boolean serviceGot(String command) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GameService")) {
            if (item.msg.startsWith("command " + command)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void serviceJobsAnswerTheGame() throws Exception {
        UnionSdkTestSupport.startClient(RuntimeEnvironment.getApplication(), true);
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> events = new ArrayList<>();

        // missed orders: the handler gets the orders the service app lists, and their delivery goes back
        final List<OrderResultInfo> missed = new ArrayList<>();
        VivoUnionSDK.registerMissOrderEventHandler(game, orders -> {
            missed.addAll(orders);
            VivoUnionSDK.reportOrderComplete(Collections.singletonList(orders.get(0).getTransNo()), true);
        });
        UnionSdkTestSupport.idleUntil(() -> serviceGot("missOrderHandler"));
        // the order fields are read under hidden names, which are empty here
        UnionSdkManager.getInstance().handleMissOrders("[{\"\":\"T-1\"}]");
        UnionSdkTestSupport.idleUntil(() -> serviceGot("completeOrder {\"transNos\":\"T-1\"}"));
        assertEquals("T-1", missed.get(0).getTransNo());

        // real name: the service app has no record; the answer comes back through a map of hidden keys
        VivoUnionSDK.getRealNameInfo(game, new VivoRealNameInfoCallback() {
            @Override
            public void onGetRealNameInfoSucc(boolean isRealName, int age) {
                events.add("realName " + isRealName + " " + age);
            }

            @Override
            public void onGetRealNameInfoFailed() {
                events.add("realName failed");
            }
        });
        UnionSdkTestSupport.idleUntil(() -> events.contains("realName failed"));

        VivoUnionSDK.reportRoleInfo(new VivoRoleInfo("role-7", "600", "s1", "", ""));
        UnionSdkTestSupport.idleUntil(() -> serviceGot("roleInfo"));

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
        UnionSdkTestSupport.idleUntil(() -> events.contains("exit"));
        assertTrue(serviceGot("requestLogout"));

        // the app's package carries no channel, so the game is told an empty one
        VivoUnionSDK.getChannelInfo(channel -> events.add("channel [" + channel + "]"));
        UnionSdkTestSupport.idleUntil(() -> events.contains("channel []"));
        assertEquals("", ChannelInfoLoader.getInstance().getChannelId());

        // a login reads the channel again; the game's callback, given while it is read, waits for the answer
        VivoUnionSDK.login(game);
        UnionSdkTestSupport.idleUntil(() -> true);
        VivoUnionSDK.getChannelInfo(channel -> events.add("first read"));
        UnionSdkTestSupport.idleUntil(() -> events.contains("first read"));
        // the package now carries a channel (a v1 package has it as its zip comment); the empty read
        // before does not keep the next login from reading it
        Application app = RuntimeEnvironment.getApplication();
        File apk = new File(app.getFilesDir(), "game.apk");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("classes.dex"));
            zip.closeEntry();
            zip.setComment("ch-9");
        }
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.sourceDir =
                apk.getPath();
        VivoUnionSDK.login(game);
        UnionSdkTestSupport.idleUntil(() -> true);
        VivoUnionSDK.getChannelInfo(channel -> events.add("second read"));
        UnionSdkTestSupport.idleUntil(() -> events.contains("second read"));
        assertEquals("ch-9", ChannelInfoLoader.getInstance().getChannelId());
        UnionSdkTestSupport.idleUntil(() -> serviceGot("channelInfo {\"channelId\":\"ch-9\"}"));
    }
}
