package app.analytics3;

import static org.junit.Assert.assertTrue;

import com.talmetec.AnalyticsBridge;
import com.umeng.analytics.MobclickAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;

import app.analytics.ProgramStart;
import app.crash.client.CrashClient;
import app.events.EventManager;

/** The two Umeng plugins and the crash client hand what they get to Umeng (its stand-in). */
@RunWith(RobolectricTestRunner.class)
public class UmengTest {

    private static boolean recorded(String prefix, String text) {
        for (String call : new ArrayList<>(MobclickAgent.calls)) {
            if (call.startsWith(prefix) && call.contains(text)) {
                return true;
            }
        }
        return false;
    }

    private static int countOf(String call) {
        int count = 0;
        for (String recorded : new ArrayList<>(MobclickAgent.calls)) {
            if (recorded.equals(call)) {
                count++;
            }
        }
        return count;
    }

    @Test
    public void umengPluginsStartAndReport() throws Exception {
        ProgramStart.start(new String[]{"com.app.analytics.UmengAnalytics"}, new String[]{"com.umeng.UmengAnalyticsChannel"});
        assertTrue(MobclickAgent.calls.contains("game init"));
        assertTrue(recorded("preInit", ""));
        assertTrue(recorded("init", "1"));

        // pay channel 3 maps to Umeng's source 23; the module plugin hands the source on as given
        AnalyticsBridge.recordPayment(6.0, 60.0, 3);
        EventManager.getInstance().pay(6.0, 60.0, 3);
        assertTrue(MobclickAgent.calls.contains("game pay 6.0 60.0 23"));
        assertTrue(MobclickAgent.calls.contains("game pay 6.0 60.0 3"));

        // the module plugin gets the events sent to EventManager
        java.util.HashMap<String, String> params = new java.util.HashMap<>();
        params.put("stage", "2");
        EventManager.getInstance().event("module_event", params);
        ProgramStart.await(() -> recorded("onEventObject module_event", "stage=2"));

        // a crash log goes through the analytics service back to the Umeng plugin, as the hidden event
        // (its hidden keys are all "", so the log text is overwritten and the event's value dropped)
        final int before = countOf("onEvent ");
        new CrashClient().onLogGenerated(new File("crash.log"), "native-crash-7");
        ProgramStart.await(() -> countOf("onEvent ") == before + 1);
    }
}
