/*
 * Exercises the SDK's media resources: ImageCache's primary store, net.DownloadTask on a cached
 * URL and on a served one, and ImageLoader handing back a cached file. It also covers an empty
 * cached entry, requestAsync on an empty URL and UrlChecker. Before each case, setUp writes a
 * small image into a temporary folder served over HTTP and initializes AdManager.
 * server.requests() shows whether anything reached the server.
 */
package com.vivo.mobilead;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.vivo.ad.model.AdError;
import com.vivo.mobilead.cache2.ImageCache;
import com.vivo.mobilead.manager.AdManager;
import com.vivo.mobilead.model.VivoAdError;
import com.vivo.mobilead.net.DownloadTask;
import com.vivo.mobilead.net.RequestCallback;
import com.vivo.mobilead.net.UrlChecker;
import com.vivo.mobilead.util.image.loader.ImageLoader;
import com.vivo.mobilead.util.image.loader.callback.ImageLoadCallback;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import standin.FileServer;

/** Resources in the media cache, their download, and the URL check. */
@RunWith(RobolectricTestRunner.class)
public class ResourceCacheTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private FileServer server;
    private final byte[] image = "an image's bytes".getBytes();

    @Before
    public void setUp() throws Exception {
        AdSdkTestSupport.quietLog();
        Files.write(new File(folder.getRoot(), "ad.png").toPath(), image);
        server = new FileServer(folder.getRoot());
        AdManager.getInstance().init(RuntimeEnvironment.getApplication(), AdSdkTestSupport.APP_ID);
    }

    @After
    public void tearDown() throws Exception {
        server.close();
    }

    @Test
    public void aCachedResourceLoadsBackAndAnUncachedOneFailsOnTheHiddenMethodName() throws Exception {
        ImageCache cache = ImageCache.getInstance();
        String cached = "https://cdn.example/cover.png";
        // putPrimary returns true once the stream is stored; the URL then reads back both through
        // readBytes and through the file getFile names.
        assertTrue(cache.putPrimary(cached, new ByteArrayInputStream(image)));
        assertTrue(cache.containsPrimary(cached));
        assertArrayEquals(image, cache.readBytes(cached));
        assertArrayEquals(image, Files.readAllBytes(cache.getFile(cached).toPath()));
        // Entries are keyed by URL, so a URL that was never put stays absent.
        assertFalse(cache.containsPrimary("https://cdn.example/other.png"));

        AtomicReference<Object> result = new AtomicReference<>();
        RequestCallback callback = new RequestCallback() {
            @Override
            public void onSuccess() {
                result.set("ok");
            }

            @Override
            public void onFailure(AdError error) {
                result.set(error);
            }
        };
        // For a URL already in the cache, call returns 0 and the callback gets onSuccess.
        assertEquals(Integer.valueOf(0), new DownloadTask("cover", cached, callback).call());
        assertEquals("ok", result.get());

        // the download's GET names its method with a hidden, so empty, string: the connection refuses it
        assertEquals(Integer.valueOf(1), new DownloadTask("ad", server.url() + "ad.png", callback).call());
        // On failure call returns 1, and the callback's AdError carries code 40216, the same code
        // the reward-video load in AdLoadersTest fails with.
        assertEquals(40216, ((AdError) result.get()).getCode());
        // Nothing is cached for the failed URL, and the server's empty request list shows the GET
        // never reached it.
        assertFalse(cache.containsPrimary(server.url() + "ad.png"));
        assertEquals(Collections.emptyList(), server.requests());

        // the loader takes every URL for a GIF (the suffix it checks is hidden, so empty) and hands over the file
        AtomicReference<File> loaded = new AtomicReference<>();
        // Only the byte-and-file onSuccess records anything; the bitmap and error callbacks stay
        // empty, so an error would show as await timing out.
        ImageLoader.getInstance().loadWithCallback(cached, new ImageLoadCallback() {
            @Override
            public void onSuccess(String url, Bitmap bitmap) {
            }

            @Override
            public void onSuccess(String url, byte[] bytes, File file) {
                loaded.set(file);
            }

            @Override
            public void onError(VivoAdError error) {
            }
        });
        // The callback arrives asynchronously; await pumps the main looper until the file is set,
        // and its bytes must match what was put.
        AdSdkTestSupport.await(() -> loaded.get() != null);
        assertArrayEquals(image, Files.readAllBytes(loaded.get().toPath()));
    }

    @Test
    public void anEmptyCachedResourceReadsBackEmpty() throws Exception {
        ImageCache cache = ImageCache.getInstance();
        String empty = "https://cdn.example/empty.png";
        // A zero-length stream still counts as a stored entry.
        assertTrue(cache.putPrimary(empty, new ByteArrayInputStream(new byte[0])));
        assertTrue(cache.containsPrimary(empty));
        // read on a thread of its own, so that a read which never ends fails the case instead of blocking the run
        FutureTask<byte[]> read = new FutureTask<>(() -> cache.readBytes(empty));
        Thread reader = new Thread(read);
        // A daemon reader cannot keep the JVM alive if the read hangs past the timeout.
        reader.setDaemon(true);
        reader.start();
        // get throws TimeoutException after 10 s, which fails the case.
        assertArrayEquals(new byte[0], read.get(10, TimeUnit.SECONDS));
    }

    @Test
    public void anAsyncRequestForAnEmptyUrlAnswersOnce() throws Exception {
        // A count of two tells one answer from two: after the call and a 1 s wait, exactly one
        // countDown must have happened.
        CountDownLatch answers = new CountDownLatch(2);
        ImageCache.getInstance().requestAsync("", 1, (url, bitmap) -> answers.countDown());
        // no second answer comes from the IO pool
        assertFalse(answers.await(1, TimeUnit.SECONDS));
        assertEquals(1, answers.getCount());
    }

    @Test
    public void theUrlCheckAnswersNoForALiveAndADeadUrlAlike() {
        // checkUrl returns false for a served file, a missing one and a malformed URL alike.
        UrlChecker checker = new UrlChecker(false, "tag", "title", "message", "extra");
        // its GET's method name is hidden, so empty: no request leaves, whether the URL answers or not
        assertFalse(checker.checkUrl(server.url() + "ad.png"));
        assertFalse(checker.checkUrl(server.url() + "gone.png"));
        // A string that is not a URL also gives false rather than an exception.
        assertFalse(checker.checkUrl("not a url"));
        assertEquals(Collections.emptyList(), server.requests());
    }
}
