package com.calnenex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.rentatec.agh.xxy.wqe.xxx.Utils;
import com.reyun.solar.engine.SolarEngineManager;
import com.reyun.solar.engine.infos.SECustomEventModel;
import com.reyun.solar.engine.infos.SERegisterEventModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;

import app.analytics.ProgramStart;
import app.ads.limit.ConfigLoader;
import app.events.EventManager;
import app.util3.MmkvStore;

/** SolarEngine starts with the program, takes its attribution and tracks the subscribed events. */
@RunWith(RobolectricTestRunner.class)
public class SolarEngineTest {

    private static boolean trackedCustom(String name) {
        for (Object model : new ArrayList<>(SolarEngineManager.getInstance().tracked)) {
            if (model instanceof SECustomEventModel && name.equals(((SECustomEventModel) model).eventName)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void attributionAndEventsRunAgainstSolarEngine() throws Exception {
        ProgramStart.startWithoutAnalyticsInit(new String[]{"com.calnenex.SolarEngineBridge"});

        // the event hub's start told the bridge to start SolarEngine, whose attribution reached the SDK
        SolarEngineManager engine = SolarEngineManager.getInstance();
        assertEquals("", engine.preInitAppKey);
        assertNotNull(engine.getDistinctId());
        assertEquals(0, MmkvStore.getInt("attribution_status", -1));
        // on the first launch too it reports to its live channel, not its debug one
        assertEquals(1, Utils.getStoredLaunchCount());
        assertFalse(engine.config.debugModel);

        // the limit config (cached from the server; its keys are hidden, so "") makes "level_done" x2 a SolarEngine event
        MmkvStore.putString("", "{\"\":[{\"event\":\"level_done\",\"count\":2,\"value\":\"level_master\"}]}");
        ConfigLoader.lookup("").fetchConfig("");
        HashMap<String, String> params = new HashMap<>();
        EventManager.getInstance().event("level_done", params);
        EventManager.getInstance().event("level_done", params);
        ProgramStart.await(() -> trackedCustom("level_master"));
        ProgramStart.await(() -> MmkvStore.getBoolean("level_master", false));
        EventManager.getInstance().event("level_done", params);
        Thread.sleep(400);
        int custom = 0;
        for (Object model : new ArrayList<>(engine.tracked)) {
            custom += model instanceof SECustomEventModel ? 1 : 0;
        }
        assertEquals(1, custom);

        // the hidden register event name ("") is tracked as a registration when replayed
        SolarEngineBridge.forwardTrackEvent(new SolarEngineBridge(), "");
        assertTrue(engine.tracked.get(engine.tracked.size() - 1) instanceof SERegisterEventModel);
    }
}
