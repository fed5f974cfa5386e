package app.analytics;

import android.app.Application;
import android.util.SparseArray;

import com.services.ServiceRegistry;
import com.umeng.analytics.MobclickAgent;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.ads.limit.ActionLimiter;
import app.ads.limit.ConfigLoader;
import app.ads.limit.ConfigParser;
import app.cache.CacheRegistry;
import app.cache.ReportUploader;
import app.dispatch.lifecycle.LifecycleService;
import app.dispatch.service.AnalyticsService;
import app.events.EventManager;
import app.events.EventStore;
import app.events2.EventHub;
import app.sdk.core.common.services.AdRegistry;
import app.stats.report.SdkManager;
import gamesdk.core.framework.base.singleton.SingletonBase;

/**
 * Starts the analytics part as the Application does: the SDK core, then each registered service through its
 * interface (attach, create, init). The plugin and module configs are named by hidden strings, so none loads from
 * the assets: the given class names go through the loaders' own code at the point where the config would be read.
 */
public final class ProgramStart {

    public static AnalyticsService analytics;
    public static LifecycleService lifecycle;

    public static Application start(String[] plugins, String[] modules) throws Exception {
        return start(plugins, modules, true);
    }

    /**
     * Without the analytics service's init: its first-launch flag and SolarEngine's attribution flags share the
     * hidden MMKV key "" under different types, which MmkvStore cannot read across.
     */
    public static Application startWithoutAnalyticsInit(String[] modules) throws Exception {
        return start(new String[0], modules, false);
    }

    private static Application start(String[] plugins, String[] modules, boolean initAnalytics) throws Exception {
        reset();
        Application app = RuntimeEnvironment.getApplication();
        Map<Class, SparseArray<Object>> services = new ServiceRegistry().getServices();
        analytics = (AnalyticsService) services.get(AnalyticsService.class).get(0);
        lifecycle = (LifecycleService) services.get(LifecycleService.class).get(0);
        AdRegistry.ConfigAnalytics = analytics;

        SdkManager.getSharedInstance().applicationAttachBaseContext(app, app);
        analytics.initSdk();
        lifecycle.onAppStart();
        for (String plugin : plugins) {
            call(com.sollatix.dispatch.EventDispatcher.getInstance(), "loadPlugin", plugin, app);
        }
        analytics.attachBaseContext(app, app);
        lifecycle.onAttachBaseContext(app, app);
        SdkManager.getSharedInstance().applicationOnCreate(app);
        analytics.onAppCreate(app);
        lifecycle.onApplicationCreate(app);
        for (String module : modules) {
            call(EventManager.getInstance(), "loadModule", module);
        }
        SdkManager.getSharedInstance().init();
        lifecycle.init(app);
        if (initAnalytics) {
            analytics.init(app);
        }
        return app;
    }

    /** Waits up to 5 s for the background workers to make the condition true. */
    public static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out; Umeng calls: " + MobclickAgent.calls);
            }
            Thread.sleep(20);
        }
    }

    public static final List<String> dispatched = Collections.synchronizedList(new ArrayList<String>());
    public static final CountDownLatch dispatching = new CountDownLatch(1);
    public static final CountDownLatch released = new CountDownLatch(1);

    /** What a test's analytics plugin does with an event: records it; "slow" holds the worker until released (at most 5 s). */
    public static void receive(String name) {
        dispatched.add(name);
        if (name.equals("slow")) {
            dispatching.countDown();
            try {
                released.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException ignored) {
            }
        }
    }

    private static void call(Object target, String name, Object... args) throws Exception {
        for (Method method : target.getClass().getDeclaredMethods()) {
            if (method.getName().equals(name) && method.getParameterTypes().length == args.length) {
                method.setAccessible(true);
                method.invoke(target, args);
                return;
            }
        }
        throw new NoSuchMethodException(name);
    }

    /** The singletons of an earlier start in this JVM go, as they would with a new process. */
    private static void reset() throws Exception {
        Field instances = SingletonBase.class.getDeclaredField("instances");
        instances.setAccessible(true);
        ((HashMap<?, ?>) instances.get(null)).clear();
        EventHub.instance = null;
        EventStore.instance = null;
        app.events.EventDispatcher.instance = null;
        ActionLimiter.instances.clear();
        ConfigParser.instances.clear();
        ConfigLoader.instances.clear();
        ReportUploader.instances.clear();
        CacheRegistry.caches.clear();
        Field inited = app.analytics3.UmengTracker.class.getDeclaredField("inited");
        inited.setAccessible(true);
        inited.set(null, false);
        MobclickAgent.calls.clear();
    }
}
