package app.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Looper;

import com.umeng.UmengAnalyticsChannel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.ads.limit.ActionLimiter;
import app.ads.limit.ConfigLoader;
import app.ads.limit.ConfigParser;
import app.ads.limit.OnDataListener;
import app.analytics.ProgramStart;
import app.cache.CacheRegistry;
import app.stats.report.SdkManager;
import app.util3.MmkvStore;

/** The module events are counted, the page time is measured and the limit config's rules fire. */
@RunWith(RobolectricTestRunner.class)
public class EventLimitsTest {

    static final List<String> reached = Collections.synchronizedList(new ArrayList<String>());

    /** A module as the module config names them: it watches the limit rules of the hidden name "". */
    public static class LimitWatcher extends ModuleInit {
        @Override
        public boolean init(Application application) {
            UsageStatsManager.getManager().subscribe("", new OnDataListener() {
                @Override
                public void onCallBack(String event, String values) {
                    reached.add(values);
                }
            });
            return true;
        }
    }

    /** An analytics module whose "slow" event holds the worker until the test releases it (at most 5 s). */
    public static class SlowModule extends UmengAnalyticsChannel {
        @Override
        public void event(Context context, String name, HashMap<String, String> data) {
            ProgramStart.receive(name);
        }
    }

    private static void start() throws Exception {
        ProgramStart.startWithoutAnalyticsInit(new String[]{"app.events.EventLimitsTest$LimitWatcher"});
    }

    @Test
    public void eventsAreCountedTimedAndLimited() throws Exception {
        reached.clear();
        start();

        // counting: the hidden event with its action ("banner") is counted and handed to the whitelist listener
        final List<String> heard = Collections.synchronizedList(new ArrayList<String>());
        EventManager.getInstance().registerMonitorEvent(new ArrayList<>(Collections.singletonList("")));
        EventManager.getInstance().setAppointEventListener((name, data) -> heard.add(data.get("")));
        HashMap<String, String> action = new HashMap<>();
        action.put("", "banner");
        EventManager.getInstance().event("", action);
        ProgramStart.await(() -> heard.contains("banner"));
        // both counters use the hidden key prefix "", so the action is counted twice under one key
        assertEquals(2, EventManager.getInstance().queryAdTypeDisPlayCount("banner"));

        // timing: the time between resume and pause is added to the page time
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ProgramStart.lifecycle.onActivityResume(activity);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(90));
        ProgramStart.lifecycle.onActivityPause(activity);
        assertEquals(90, UsageStatsManager.getManager().pageTimers.get(0).totalDuration);

        // limits: the server's limit config, cached under its hidden key, reports the third ad shown;
        // two ads now, the third after a restart, whose counts come back from the store
        MmkvStore.putString("", "{\"\":[{\"event\":\"ad_show\",\"count\":3,\"value\":\"ad_show_3\"}]}");
        CacheRegistry.get("").preload("");
        EventManager.getInstance().event("ad_show", new HashMap<String, String>());
        EventManager.getInstance().event("ad_show", new HashMap<String, String>());
        ProgramStart.await(() -> ActionLimiter.getInstance("").getCount("ad_show") == 2);
        assertTrue(reached.isEmpty());
        start();
        EventManager.getInstance().event("ad_show", new HashMap<String, String>());
        ProgramStart.await(() -> reached.contains("ad_show_3"));
        EventManager.getInstance().event("ad_show", new HashMap<String, String>());
        ProgramStart.await(() -> ActionLimiter.getInstance("").getCount("ad_show") == 4);
        assertEquals(Collections.singletonList("ad_show_3"), reached);
    }

    @Test
    public void eventQueuedWhileTheWorkerDispatchesIsDelivered() throws Exception {
        ProgramStart.startWithoutAnalyticsInit(new String[]{"app.events.EventLimitsTest$SlowModule"});
        EventManager.getInstance().event("slow", new HashMap<String, String>());
        assertTrue(ProgramStart.dispatching.await(5, TimeUnit.SECONDS));
        // queued while the worker dispatches "slow": its notify finds no waiting worker
        EventManager.getInstance().event("next", new HashMap<String, String>());
        ProgramStart.released.countDown();
        ProgramStart.await(() -> ProgramStart.dispatched.contains("next"));
    }

    @Test
    public void failedConfigFetchFallsBackToTheCachedConfig() throws Exception {
        Application app = org.robolectric.RuntimeEnvironment.getApplication();
        SdkManager.getSharedInstance().applicationAttachBaseContext(app, app);
        final List<String> fired = Collections.synchronizedList(new ArrayList<String>());
        ConfigParser.register("coins", new ConfigParser());
        ConfigLoader.register("coins", new ConfigLoader());
        ActionLimiter.getInstance("coins").addCallback((event, values) -> fired.add(event + ":" + values));
        MmkvStore.putString("coins", "{\"\":[{\"event\":\"coin_spent\",\"value\":\"first_spend\"}]}");

        // the server's address is hidden, so the request fails and the cached config applies
        ConfigLoader.lookup("coins").fetchWithRetry("coins");
        ActionLimiter.getInstance("coins").handleEvent("coins", "coin_spent", new HashMap<String, String>());
        ProgramStart.await(() -> {
            if (fired.isEmpty()) {
                ActionLimiter.getInstance("coins").handleEvent("coins", "coin_spent", new HashMap<String, String>());
            }
            return !fired.isEmpty();
        });
        assertEquals("coins:first_spend", fired.get(0));
    }
}
