/*
 * Exercises support pieces of the SDK on the Robolectric application: the config cache filled from
 * IdPreferenceStore, the device uuid shared by the reporter and AccountPrefs, the activity state
 * kept by StateDispatcher, command results answered through CommandClient, the channel config
 * request, the manifest self-check, plugin archive install, and the SecBox cipher's packet layout
 * and error codes. Most pieces are singletons reached through getInstance and must be initialised
 * with the app before use, as the cache and CommandClient are here. Asynchronous answers are
 * awaited by idling the main looper until a callback list fills.
 */
package com.vivo.unionsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.util.Base64;
import android.util.SparseArray;

import com.vivo.sdkplugin.callback.CommandCallback;
import com.vivo.sdkplugin.request.AccountRequest;
import com.vivo.secboxsdk.SecBoxCipher;
import com.vivo.secboxsdk.SecBoxCipherException;
import com.vivo.unionsdk.auth.UnionSdkManager;
import com.vivo.unionsdk.auth.state.StateDispatcher;
import com.vivo.unionsdk.cache.CacheManager;
import com.vivo.unionsdk.cache.IdPreferenceStore;
import com.vivo.unionsdk.channel.ConfigRequester;
import com.vivo.unionsdk.check.ConfigChecker;
import com.vivo.unionsdk.check.ConfigInfo;
import com.vivo.unionsdk.check.ManifestParser;
import com.vivo.unionsdk.cmd.CommandClient;
import com.vivo.unionsdk.dynamic.client.internal.ClientPolicyImpl;
import com.vivo.unionsdk.install.ArchiveInstaller;
import com.vivo.unionsdk.module.update.archive.model.ArchiveInfo;
import com.vivo.unionsdk.report.DeviceInfoReporter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Config cache, reports, activity state and server commands; self-check and plugin install; SecBox. */
@RunWith(RobolectricTestRunner.class)
public class UnionSdkSupportTest {

    @Test
    public void cacheReportsStateAndServerCommands() {
        Application app = RuntimeEnvironment.getApplication();
        // The cache is initialised before refresh; the value saved to IdPreferenceStore is what
        // refresh brings in, and getValue's "false" is only the default for a missing key.
        CacheManager.getInstance().init(app);
        new IdPreferenceStore(app).saveAll(Collections.singletonMap("assistEnabled", "true"));
        final List<String> told = new ArrayList<>();
        // refresh reports through its callback, so the test idles until that has run.
        CacheManager.getInstance().refresh(app.getPackageName(), () -> told.add("refreshed"));
        UnionSdkTestSupport.idleUntil(() -> !told.isEmpty());
        assertEquals("true", CacheManager.getInstance().getValue("assistEnabled", "false"));

        // The reporter's uuid must be the same one AccountPrefs keeps as the device uuid.
        String uuid = DeviceInfoReporter.getInstance(app).getUuid();
        assertEquals(uuid, AccountPrefs.getInstance(app).getDeviceUuid());

        // The client is created before the activity is built; the test then expects the state to
        // go from 2 to 4 once an activity is set up and the looper idled, to point at that
        // activity, and to reach 6 after it is paused, stopped and destroyed.
        new ClientPolicyImpl().createClient(app, "", new SparseArray<>(), 1);
        StateDispatcher.getInstance().setState(2);
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, StateDispatcher.getInstance().getState());
        assertSame(controller.get(), StateDispatcher.getInstance().getCurrentActivity());
        controller.pause().stop().destroy();
        assertEquals(6, StateDispatcher.getInstance().getState());

        // the result of a command comes back as server command 50202, its value under a hidden key
        final List<Integer> results = new ArrayList<>();
        // CommandClient is initialised before the command is sent, and the server reply is fed in
        // by hand; the callback gets the integer from the reply's value, "7" giving 7, only after
        // the main looper runs.
        CommandClient.getInstance().init(app);
        UnionSdkManager.getInstance().sendCommand(new AccountRequest(), (CommandCallback) results::add, app.getPackageName());
        CommandClient.getInstance().onReceiveServerCommand(50202, "{\"\":\"7\"}", true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singletonList(7), results);
    }

    @Test
    public void channelConfigRequestReportsANetworkFailure() {
        final List<Integer> status = new ArrayList<>();
        // The test expects this request to fail for want of a network and to report -1 once
        // through its callback.
        ConfigRequester.requestConfig("com.example", "ch-1", (code, packages) -> status.add(code));
        UnionSdkTestSupport.idleUntil(() -> !status.isEmpty());
        assertEquals(Collections.singletonList(-1), status);
    }

    @Test
    public void selfCheckAndPluginInstall() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the config's tag names are hidden, so no entry of it is recognised
        ConfigInfo config = ManifestParser.parse(app, new ByteArrayInputStream(
                "<config><activity name=\"a.B\"/></config>".getBytes(StandardCharsets.UTF_8)));
        // An unrecognised entry leaves the activity list empty, and a null stream gives a null
        // config rather than an exception.
        assertTrue(config.getActivities().isEmpty());
        assertNull(ManifestParser.parse(app, null));
        // the config asset is missing, and that is reported: the report throws, which the task logs
        new ConfigChecker(app).run();
        // Any log entry may match, so both the message and the throwable's type are checked.
        assertTrue(ShadowLog.getLogs().stream().anyMatch(item -> "task failed".equals(item.msg)
                && item.throwable instanceof IllegalArgumentException));

        ArchiveInfo archive = new ArchiveInfo();
        archive.fileName = "plugin.apk";
        archive.versionCode = 5000;
        // With a null context installArchive answers -1 before the file is looked at.
        assertEquals(-1, ArchiveInstaller.installArchive(null, "plugin.apk", archive));
        File notAnApk = new File(app.getFilesDir(), "plugin.apk");
        try (FileOutputStream out = new FileOutputStream(notAnApk)) {
            out.write("not a package".getBytes(StandardCharsets.UTF_8));
        }
        // A file holding plain text is not a package; install answers 3 for it, distinct from the
        // -1 above.
        assertEquals(3, ArchiveInstaller.installArchive(app, notAnApk.getPath(), archive));
    }

    @Test
    public void secBoxPacksAndRefusesToOpenWhatItCannotRead() throws Exception {
        SecBoxCipher cipher = SecBoxCipher.getInstance();
        byte[] key = cipher.generateKey();
        // Keys are 16 bytes long.
        assertEquals(16, key.length);
        String sealed = cipher.encryptText("order=1", key);
        // The sealed text is URL-safe Base64 without padding or wrapping; decoding with those
        // flags gives the raw packet, whose bytes 10 and 11 hold a big-endian 16-bit value: 500 is
        // byte 10 = 1 and byte 11 = 244, since (1 << 8) | 244 = 500.
        byte[] packet = Base64.decode(sealed, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
        assertEquals(500, ((packet[10] & 0xff) << 8) | (packet[11] & 0xff));

        expectCode(-20, () -> cipher.decryptString(sealed, key));  // the packet's algorithm name is hidden
        // A zeroed 8-byte array gives the same -20 as the whole packet.
        expectCode(-20, () -> cipher.decryptBytes(new byte[8], key));
        // Zeroing byte 11 turns that value from 500 into (1 << 8) | 0 = 256, which gives -21
        // instead of -20.
        packet[11] = 0;
        expectCode(-21, () -> cipher.decryptBytes(packet, key));
        // encryptMap fails with -26 even for a one-entry map.
        expectCode(-26, () -> cipher.encryptMap(Collections.singletonMap("a", "b"), key));
    }

    /**
     * Needed because the cipher calls throw the checked SecBoxCipherException, which a Runnable
     * cannot.
     */
    private interface CipherCall {
        void run() throws SecBoxCipherException;
    }

    /**
     * Passes only when the call throws SecBoxCipherException with exactly this code; returning
     * normally fails with the code in the message, and any other exception passes through and
     * fails the test.
     */
    private static void expectCode(int code, CipherCall call) {
        try {
            call.run();
            fail("expected code " + code);
        } catch (SecBoxCipherException e) {
            assertEquals(code, e.getErrorCode());
        }
    }
}
