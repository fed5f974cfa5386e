/*
 * Exercises the download module against a local FileServer that serves a 100 000-byte file of
 * random bytes seeded with 7. DownloadManager is a singleton, and setUp calls init on it before
 * each case; downloads are started with ContentValues holding the served URL and a target path,
 * and each case reads the file back once it reaches the served length. Other cases cover a resume
 * from a partial or an over-long file, the shared ConnectivityProbe against a refusing and a
 * silent server, the background runner's delayed post, and the module's config preferences.
 */
package com.vivo.ic.dm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.os.Looper;
import android.util.Log;

import com.vivo.ic.dm.config.ConfigManager;
import com.vivo.ic.dm.config.ConnectivityProbe;
import com.vivo.ic.dm.thread.BackgroundRunner;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import standin.FileServer;

/**
 * The same seed gives the same bytes in every run, so a mismatch points at the download and not at
 * the data.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadModuleTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Context context;
    private FileServer server;
    private byte[] apk;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // the log sink's trace switch is the SDK's own log tag, hidden and so empty: off, as on a device
        ShadowLog.setLoggable("", Log.ASSERT);
        // The manager is a shared singleton: init runs before every case, and each case uses its
        // own target file.
        DownloadManager.getInstance().init(context);
        File served = folder.newFolder("served");
        apk = new byte[100_000];
        new Random(7).nextBytes(apk);
        Files.write(new File(served, "game.apk").toPath(), apk);
        server = new FileServer(served);
    }

    @After
    public void tearDown() throws Exception {
        server.close();
    }

    @Test
    public void downloadsAFileFromTheServer() throws Exception {
        File target = new File(folder.getRoot(), "out/game.apk");
        // A positive id means the download was accepted; the bytes then arrive in the background.
        long id = DownloadManager.getInstance().start(download(target));
        assertTrue(id > 0);
        assertArrayEquals(apk, awaitContent(target, apk.length));
    }

    @Test
    public void resumesFromTheBytesAlreadyWritten() throws Exception {
        // the bytes already written differ from the served ones, so a download from the start would show
        File target = new File(folder.getRoot(), "partial.apk");
        // Assuming the download resumes at byte 40 000, the expected file is 40 000 zero bytes
        // followed by served bytes 40 000 to 99 999, which makes 100 000 bytes in all.
        Files.write(target.toPath(), new byte[40_000]);
        DownloadManager.getInstance().start(download(target));
        byte[] expected = Arrays.copyOf(new byte[40_000], apk.length);
        System.arraycopy(apk, 40_000, expected, 40_000, apk.length - 40_000);
        assertArrayEquals(expected, awaitContent(target, apk.length));
    }

    @Test
    public void aWholeFileSentForAResumeIsCountedFromItsStart() throws Exception {
        // more bytes on disk than the served file has: the server sends the whole file
        File target = new File(folder.getRoot(), "longer.apk");
        // 120 000 bytes on disk is more than the 100 000 served, so a range request cannot be
        // served and the whole file comes back.
        Files.write(target.toPath(), new byte[120_000]);
        final long[] progress = new long[2];
        final CountDownLatch ended = new CountDownLatch(1);
        // The listener keeps only the last progress report; the first status change ends the wait.
        DownloadManager.getInstance().start(download(target), new DownloadManager.DownloadListener() {
            @Override
            public void onProgress(long id, long currentBytes, long totalBytes) {
                progress[0] = currentBytes;
                progress[1] = totalBytes;
            }

            @Override
            public void onStatusChanged(long id, int status) {
                ended.countDown();
            }
        });
        assertTrue(ended.await(5, TimeUnit.SECONDS));
        assertArrayEquals(apk, Files.readAllBytes(target.toPath()));
        // The final progress is counted from the file's start: 100 000 of 100 000, not 120 000
        // plus the bytes received.
        assertArrayEquals(new long[]{apk.length, apk.length}, progress);
    }

    @Test
    public void probeCountsARefusedProbeAsOfflineAndProbesAgainWhileOffline() {
        // the probe is one shared instance: whatever an earlier case left, an offline or new state probes anew
        ConnectivityProbe probe = ConnectivityProbe.getSecondInstance();
        probe.probeUrl = server.url() + "probe";
        // the probe's request headers have hidden, so empty, names: the server refuses the request
        assertFalse(probe.isNetworkAvailable(context));
        assertEquals(Arrays.asList("GET /probe (refused)"), server.requests());
        // on the same network an offline result is probed again
        assertFalse(probe.isNetworkAvailable(context));
        assertEquals(Arrays.asList("GET /probe (refused)", "GET /probe (refused)"), server.requests());
    }

    @Test
    public void probeTriesAProbeThatTimesOutThreeTimes() throws Exception {
        List<Socket> accepted = new CopyOnWriteArrayList<>();
        // This socket accepts connections but never writes, so each probe attempt ends in a read
        // timeout.
        try (ServerSocket silent = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"))) {
            Thread acceptor = new Thread(() -> {
                try {
                    while (true) {
                        // accept throws once the socket is closed at the end of the try, which
                        // ends the thread.
                        accepted.add(silent.accept());
                    }
                } catch (IOException closed) {
                    // the server socket is closed at the end of the case
                }
            });
            acceptor.setDaemon(true);
            acceptor.start();
            ConnectivityProbe probe = ConnectivityProbe.getSecondInstance();
            probe.probeUrl = "http://127.0.0.1:" + silent.getLocalPort() + "/probe";
            // off the main thread the probe runs on the calling thread to its end, so no probe is left running
            FutureTask<Boolean> check = new FutureTask<>(() -> probe.isNetworkAvailable(context));
            new Thread(check).start();
            assertFalse(check.get(50, TimeUnit.SECONDS));
            // Three accepted connections mean three attempts before the probe reported offline.
            assertEquals(3, accepted.size());
        } finally {
            // The accepted sockets stay open until here, so no attempt sees a reset instead of a
            // timeout.
            for (Socket socket : accepted) {
                socket.close();
            }
        }
    }

    @Test
    public void aDelayedPostFromTheBackgroundThreadWaitsForItsDelay() throws Exception {
        final AtomicBoolean ran = new AtomicBoolean();
        final Looper[] background = new Looper[1];
        final CountDownLatch posted = new CountDownLatch(1);
        // The delayed task is posted from inside the background thread, so it lands on that
        // thread's looper.
        BackgroundRunner.post(() -> {
            background[0] = Looper.myLooper();
            // Delay is 1000 ms, and 5 is passed as the priority argument.
            BackgroundRunner.postWithPriorityDelayed(() -> ran.set(true), 1000, 5);
            posted.countDown();
        });
        assertTrue(posted.await(5, TimeUnit.SECONDS));
        // The looper's clock has not moved, so the delayed task has not run yet even though the
        // post has returned.
        assertFalse(ran.get());
        // Advancing the background looper's clock by one second brings the task due and runs it.
        shadowOf(background[0]).idleFor(Duration.ofSeconds(1));
        assertTrue(ran.get());
    }

    @Test
    public void configValuesComeFromTheModulePreferences() {
        context.getSharedPreferences("", Context.MODE_PRIVATE).edit().putString("retry", "3").commit();
        ConfigManager config = ConfigManager.getInstance();
        // A stored key returns its value; a missing key or an empty key returns the default given.
        assertEquals("3", config.getValue("retry", "1"));
        assertEquals("1", config.getValue("missing", "1"));
        assertEquals("1", config.getValue("", "1"));
    }

    /**
     * The file-name hint is the full target path, so the download writes to exactly the file the
     * case reads.
     */
    private ContentValues download(File target) {
        ContentValues values = new ContentValues();
        values.put(Downloads.Impl.COLUMN_URI, server.url() + "game.apk");
        values.put(Downloads.Impl.COLUMN_FILE_NAME_HINT, target.getPath());
        return values;
    }

    /**
     * Polls every 50 ms for up to about 5 s until the file reaches the expected length, then
     * pauses 50 ms more so bytes written right after the check are read too.
     */
    private static byte[] awaitContent(File file, int length) throws Exception {
        for (int i = 0; i < 100 && file.length() < length; i++) {
            Thread.sleep(50);
        }
        Thread.sleep(50);
        return Files.readAllBytes(file.toPath());
    }
}
