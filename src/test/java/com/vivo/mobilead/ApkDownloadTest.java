/*
 * Drives an ad's APK download end to end: setUp writes 60,000 seeded random bytes as game.apk into
 * a temporary folder served over HTTP. The first case then builds a DownloadTask for an AdModel
 * pointing at that file and starts it. It follows the installer intent, the installed-app prompt
 * and the APK's deletion on the package-added broadcast. The second case checks that two equal
 * delayed posts to the SDK's worker thread both run. The SDK works asynchronously, so each step
 * waits through AdSdkTestSupport.await, which pumps the main looper.
 */
package com.vivo.mobilead;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;

import com.android.game.GameActivity;
import com.vivo.ad.model.AdModel;
import com.vivo.mobilead.download.DownloadHelper;
import com.vivo.mobilead.download.DownloadTask;
import com.vivo.mobilead.manager.AdManager;
import com.vivo.mobilead.unified.base.view.DownloadView;
import com.vivo.mobilead.util.threads.ThreadUtils2;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Random;
import java.util.concurrent.CountDownLatch;

import standin.FileServer;

/** An ad's APK download through the download module, the installer, the open-the-app prompt, the install's end. */
@RunWith(RobolectricTestRunner.class)
public class ApkDownloadTest {

    /**
     * The installed PackageInfo and both broadcasts use this same name as the ad's packageName.
     */
    private static final String PACKAGE = "com.example.game";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private FileServer server;
    private final byte[] apk = new byte[60_000];

    @Before
    public void setUp() throws Exception {
        AdSdkTestSupport.quietLog();
        // A fixed seed gives the same bytes every run, so the byte-for-byte comparison after the
        // download is repeatable.
        new Random(3).nextBytes(apk);
        Files.write(new File(folder.getRoot(), "game.apk").toPath(), apk);
        server = new FileServer(folder.getRoot());
    }

    @After
    public void tearDown() throws Exception {
        server.close();
    }

    @Test
    public void theApkDownloadsRaisesTheInstallerAndPromptsToOpenTheInstalledApp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AdManager.getInstance().init(app, AdSdkTestSupport.APP_ID);
        Activity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        String url = server.url() + "game.apk";
        AdModel ad = new AdModel(new JSONObject().put("requestId", "r1").put("appInfo", new JSONObject()
                .put("appName", "Game").put("downloadUrl", url).put("packageName", PACKAGE)));
        // The DownloadView built on the game's activity listens to the task; the prompt dialog
        // later appears on that activity.
        DownloadTask task = new DownloadTask(ad);
        task.addListener(new DownloadView(game));

        // the download button's first press starts the download
        task.onStatusChanged(0, 1);
        // A one-slot array lets the lambda keep the intent it found, since a lambda can only
        // capture effectively final locals.
        Intent[] installer = new Intent[1];
        AdSdkTestSupport.await(() -> (installer[0] = nextStartedWithData(app)) != null);
        // getApkPath maps the URL to the local file the task wrote, so equal bytes prove the whole
        // body arrived.
        File file = new File(DownloadHelper.getApkPath(app, url));
        assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
        // The installer gets the APK through a content URI ending in the file's name, with read
        // permission granted on it.
        assertEquals(Uri.parse("content://com.jh.zpfkjl.vivo/downloads/" + file.getName()), installer[0].getData());
        assertTrue((installer[0].getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        // the installed app: the prompt listens for a broadcast whose action and scheme are hidden, so empty
        PackageInfo installed = new PackageInfo();
        installed.packageName = PACKAGE;
        installed.applicationInfo = new ApplicationInfo();
        installed.applicationInfo.packageName = PACKAGE;
        installed.applicationInfo.nonLocalizedLabel = "Ball Game";
        // The prompt's message is built from this label, "Ball Game", not from the ad's appName
        // "Game".
        shadowOf(app.getPackageManager()).installPackage(installed);
        Thread.sleep(300);
        app.sendBroadcast(new Intent("", Uri.parse(":" + PACKAGE)));
        AdSdkTestSupport.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Ball Game is installed.", shadowOf(prompt).getMessage().toString());

        // the system's package-added broadcast ends the install: the APK is deleted
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + PACKAGE)));
        // The deletion happens asynchronously, so the case waits for it before the final check.
        AdSdkTestSupport.await(() -> !file.exists());
        assertFalse(file.exists());
    }

    @Test
    public void twoDownloadsPauseTimeoutsOnTheWorkerThreadBothRun() throws Exception {
        // each paused download posts its retry 15 s on; the later post leaves the earlier one pending
        CountDownLatch ran = new CountDownLatch(2);
        // Both tasks share the same 15 s delay; the latch reaches zero only if neither post
        // displaced the other.
        ThreadUtils2.postToWorkerDelayed(ran::countDown, 15_000);
        ThreadUtils2.postToWorkerDelayed(ran::countDown, 15_000);
        // Idling the main looper for 15 s advances Robolectric's shared clock, which makes the
        // worker's delayed messages due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        // The worker has a looper of its own, which must be idled separately for those due
        // messages to run.
        shadowOf(ThreadUtils2.WorkerHandlerHolder.getHandler().getLooper()).idle();
        assertEquals(0, ran.getCount());
    }

    /** The next activity started with data (the game's start opens its own screens too). */
    private static Intent nextStartedWithData(Application app) {
        // Drains started activities in order, skipping those without data; returns null once the
        // queue is empty, which makes await poll again.
        for (Intent intent = shadowOf(app).getNextStartedActivity(); intent != null; intent = shadowOf(app).getNextStartedActivity()) {
            if (intent.getData() != null) {
                return intent;
            }
        }
        return null;
    }
}
