package ad.banner.impl;

import android.app.Activity;
import android.content.Context;

import com.vivo.ad.model.AdModel;
import com.vivo.mobilead.net.AdListCallback;
import com.vivo.mobilead.util.threads.ThreadUtils2;

import org.json.JSONObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowContextImpl;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * Test helper: holds the ad SDK's I/O threads, so that the ad list requests the loaders send wait in its queue
 * (their hidden HTTP method would fail them), and answers a waiting request through the callback it carries, with
 * an ad as the ad server would send it. It also lets the ad manager make the game screen's ad layers, which it
 * sizes with the window service that it asks for under a hidden (empty) name.
 */
final class VivoAdSupport {
    private static final CountDownLatch release = new CountDownLatch(1);

    private VivoAdSupport() {
    }

    static void hold() {
        ThreadPoolExecutor pool = ThreadUtils2.IoPoolHolder.getPool();
        for (int i = 0; i < pool.getMaximumPoolSize(); i++) {
            pool.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        release.await();
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                    }
                }
            });
        }
    }

    static void release() {
        release.countDown();
    }

    /** Answers the oldest waiting request of a loader of the type with the ad, and gives the loader. */
    static <T> T answer(Class<T> loaderType, JSONObject ad) throws Exception {
        T loader = take(loaderType);
        ((AdListCallback) loader).onSuccess(Collections.singletonList(
                new AdModel(ad.put("requestId", "request-" + ad.optString("adId")))));
        return loader;
    }

    /** Fails the oldest waiting request of a loader of the type with the ad server's error. */
    static void fail(Class<?> loaderType, int code, String message) {
        ((AdListCallback) take(loaderType)).onFailure(code, message);
    }

    private static <T> T take(Class<T> loaderType) {
        ThreadPoolExecutor pool = ThreadUtils2.IoPoolHolder.getPool();
        for (Runnable request : pool.getQueue()) {
            Object callback = callbackOf(request);
            if (loaderType.isInstance(callback)) {
                pool.remove(request);
                return loaderType.cast(callback);
            }
        }
        throw new AssertionError("no waiting ad request of a " + loaderType.getSimpleName());
    }

    /** How many requests of loaders of the type wait. */
    static int waiting(Class<?> loaderType) {
        int count = 0;
        for (Runnable request : ThreadUtils2.IoPoolHolder.getPool().getQueue()) {
            count += loaderType.isInstance(callbackOf(request)) ? 1 : 0;
        }
        return count;
    }

    private static Object callbackOf(Runnable request) {
        try {
            Field field = request.getClass().getDeclaredField("val$callback");
            field.setAccessible(true);
            return field.get(request);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    static void letAdLayersBeMade(Activity game) {
        ShadowContextImpl context = Shadow.extract(game.getBaseContext());
        context.setSystemService("", game.getSystemService(Context.WINDOW_SERVICE));
    }

    /** A field of the object (or of its superclasses), private ones too. */
    @SuppressWarnings("unchecked")
    static <T> T field(Object owner, String name) throws Exception {
        for (Class<?> type = owner.getClass(); type != null; type = type.getSuperclass()) {
            try {
                Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                return (T) field.get(owner);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(name);
    }
}
