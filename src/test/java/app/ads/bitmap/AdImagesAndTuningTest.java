/*
 * Checks two things. First, the remote tuning values apply once a ConfigManager is injected into
 * the SdkManager singleton and the main looper runs. Second, BitmapLoader serves images from its
 * cache. A bitmap compressed into the cache comes back at its size through loadImage. A cache
 * entry whose file is missing makes loadFromDisk report failure on the main thread. Each
 * asynchronous step is polled while the main looper is idled, because results are posted there.
 */
package app.ads.bitmap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.util.Log;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import app.splash.overlay.ConfigManager;
import app.stats.report.SdkManager;
import image.cache.BitmapLoader;

/** The remote ad-tuning values apply from the start; ad images come back from the image cache. */
@RunWith(RobolectricTestRunner.class)
public class AdImagesAndTuningTest {

    @Test
    public void tuningValuesApplyAndCachedImagesLoad() throws Exception {
        ShadowLog.setLoggable("", Log.ASSERT);
        // the SDK's READY event copied the online switches (hidden names, so the unset parameter "" matches)
        assertTrue(RemoteConfig.isSessionActive() && RemoteConfig.isEnabled() && RemoteConfig.isAutoRefresh());

        // the remote config the SDK would load from its (hidden) config file; every key in it is the hidden one
        ConfigManager remote = new ConfigManager();
        remote.rawJson = "{\"\":{\"\":7}}";
        // remoteConfig is private, so the config is injected into the shared SdkManager by
        // reflection.
        Field field = SdkManager.class.getDeclaredField("remoteConfig");
        field.setAccessible(true);
        field.set(SdkManager.getSharedInstance(), remote);
        // Advances the main looper's clock by 7 s and runs the tasks that fall due, so work posted
        // with a delay in that window reads the injected config.
        ShadowLooper.idleMainLooper(7, TimeUnit.SECONDS);
        assertEquals(7, RemoteConfig.getStatusCode());
        assertEquals(7, RemoteConfig.getChannelId());
        // The log path is a string, so it reads the same 7 as "7".
        assertEquals("7", RemoteConfig.getLogFilePath());
        assertEquals(7, RemoteConfig.getRetryCount());
        assertEquals(7, RemoteConfig.getPollInterval());
        // The channel group stays at -1 and does not take the config's 7.
        assertEquals(-1, RemoteConfig.getChannelGroup());

        Context context = RuntimeEnvironment.getApplication();
        Bitmap picture = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.BLUE);
        String url = "http://127.0.0.1/ads/picture.png";
        // Stored at quality 90 under the URL; isCached then reports the entry as present.
        BitmapLoader.getDefault().compressBitmap(context, 90, url, picture);
        assertTrue(BitmapLoader.getDefault().isCached(url));
        AtomicReference<Bitmap> delivered = new AtomicReference<>();
        BitmapLoader.getDefault().loadImage(context, url, new BitmapLoader.ImageLoadListener() {
            @Override
            public void onBitmapLoaded(String imageUrl, Bitmap bitmap) {
                delivered.set(bitmap);
            }

            @Override
            public void onLoadFailed(String imageUrl, String msg) {
                throw new AssertionError(msg);
            }
        });
        // Up to 100 rounds of 20 ms, idling the main looper each round so the listener's callback
        // runs.
        for (int i = 0; i < 100 && delivered.get() == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        // Width and height are compared rather than pixels, since the image passed through
        // compression.
        assertEquals(300, delivered.get().getWidth());
        assertEquals(200, delivered.get().getHeight());

        // a cached file that is gone by the time the disk load runs fails on the UI thread, where a view may be touched
        String gone = "http://127.0.0.1/ads/gone.png";
        // The path cache points at a file that is never written, so the disk read finds nothing.
        BitmapLoader.getPathCache(BitmapLoader.getDefault()).put(gone, new File(context.getCacheDir(), "gone.png").getPath());
        AtomicReference<Thread> failedOn = new AtomicReference<>();
        BitmapLoader.getDefault().loadFromDisk(gone, new BitmapLoader.ImageLoadListener() {
            @Override
            public void onBitmapLoaded(String imageUrl, Bitmap bitmap) {
                throw new AssertionError(imageUrl);
            }

            @Override
            public void onLoadFailed(String imageUrl, String msg) {
                failedOn.set(Thread.currentThread());
            }
        });
        for (int i = 0; i < 100 && failedOn.get() == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        // The failure must arrive on the main looper's thread, not on a loader worker.
        assertEquals(Looper.getMainLooper().getThread(), failedOn.get());
    }
}
