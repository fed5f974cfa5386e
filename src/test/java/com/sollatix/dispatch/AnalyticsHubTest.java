/*
 * Checks that events sent from the game bridge (AnalyticsBridge), the SDK logger (StatsLogger) and
 * the hub's own analytics entry all reach the plugin that ProgramStart.start loads by class name.
 * Delivery happens on the hub's worker thread, so each case polls with ProgramStart.await instead
 * of asserting at once. The second case uses SlowPlugin with the ProgramStart latches to hold the
 * worker inside one dispatch while another event is queued.
 */
package com.sollatix.dispatch;

import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.app.analytics.UmengAnalytics;
import com.talmetec.AnalyticsBridge;
import com.umeng.analytics.MobclickAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import app.analytics.ProgramStart;
import app.stats.report.StatsLogger;

/** Events from the game, the SDK and the analytics service reach the loaded plugin through the hub. */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsHubTest {

    /**
     * Scans a copy of MobclickAgent.calls, so entries the worker appends during the scan don't
     * disturb the loop; only onEventObject entries that contain the text count.
     */
    private static boolean recorded(String text) {
        for (String call : new ArrayList<>(MobclickAgent.calls)) {
            if (call.startsWith("onEventObject") && call.contains(text)) {
                return true;
            }
        }
        return false;
    }

    /** An analytics plugin whose "slow" event holds the hub's worker until the test releases it (at most 5 s). */
    public static class SlowPlugin extends UmengAnalytics {
        /**
         * Passing the name to ProgramStart.receive is what lets the test see the dispatch begin
         * and hold it until released.
         */
        @Override
        public void event(Context context, String name, HashMap<String, String> params) {
            ProgramStart.receive(name);
        }
    }

    @Test
    public void eventQueuedWhileTheWorkerDispatchesIsDelivered() throws Exception {
        // The plugin is named by its binary class name, so the nested class needs the $ form and
        // must be public and static for the hub to load it.
        ProgramStart.start(new String[]{"com.sollatix.dispatch.AnalyticsHubTest$SlowPlugin"}, new String[0]);
        AnalyticsBridge.trackEventWithParams("slow", new HashMap<String, String>());
        // Returns once the worker is inside SlowPlugin.event for "slow"; false after 5 s fails the
        // case.
        assertTrue(ProgramStart.dispatching.await(5, TimeUnit.SECONDS));
        // queued while the worker dispatches "slow": its notify finds no waiting worker
        AnalyticsBridge.trackEventWithParams("next", new HashMap<String, String>());
        // Frees the worker; "next" can then be delivered only if the worker checks the queue again
        // instead of waiting for a notify that already passed.
        ProgramStart.released.countDown();
        ProgramStart.await(() -> ProgramStart.dispatched.contains("next"));
    }

    @Test
    public void eventsReachThePluginFromEachEntry() throws Exception {
        ProgramStart.start(new String[]{"com.app.analytics.UmengAnalytics"}, new String[0]);

        HashMap<String, String> params = new HashMap<>();
        params.put("level", "7");
        AnalyticsBridge.trackEventWithParams("level_up", params);
        AnalyticsBridge.trackEventWithJson("shop_open", "{\"tab\":\"coins\"}");
        StatsLogger.logEvent("sdk_ready");
        HashMap<String, String> served = new HashMap<>();
        served.put("from", "service");
        ProgramStart.analytics.trackEvent(null, "service_event", served);

        // The service event, passed with a null context, must still arrive; "sdk_ready=sdk_ready"
        // shows an event logged without params is recorded with its own name as the value.
        ProgramStart.await(() -> recorded("level=7") && recorded("tab=coins") && recorded("sdk_ready=sdk_ready")
                && recorded("from=service"));
        // No wait is needed here: startLevel2 must record its call before it returns.
        AnalyticsBridge.startLevel2("3");
        assertTrue(MobclickAgent.calls.contains("game startLevel 3"));
    }
}
