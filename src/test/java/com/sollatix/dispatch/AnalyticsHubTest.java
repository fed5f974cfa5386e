package com.sollatix.dispatch;

import static org.junit.Assert.assertTrue;

import com.talmetec.AnalyticsBridge;
import com.umeng.analytics.MobclickAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;

import app.analytics.ProgramStart;
import app.stats.report.StatsLogger;

/** Events from the game, the SDK and the analytics service reach the loaded plugin through the hub. */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsHubTest {

    private static boolean recorded(String text) {
        for (String call : new ArrayList<>(MobclickAgent.calls)) {
            if (call.startsWith("onEventObject") && call.contains(text)) {
                return true;
            }
        }
        return false;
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

        ProgramStart.await(() -> recorded("level=7") && recorded("tab=coins") && recorded("sdk_ready=sdk_ready")
                && recorded("from=service"));
        AnalyticsBridge.startLevel2("3");
        assertTrue(MobclickAgent.calls.contains("game startLevel 3"));
    }
}
