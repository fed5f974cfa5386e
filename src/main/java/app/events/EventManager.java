package app.events;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.bootstrap.BootHook;

import java.io.ByteArrayInputStream;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;
import gamesdk.core.framework.base.singleton.SingletonBase;
import app.util3.AssetLoader;
import app.util3.LogUtil;
import app.util3.MmkvStore;
import app.config.facade.ConfigManager;
import app.splash.overlay.SplashOverlayConfig;
import app.stats.report.SdkManager;

import org.w3c.dom.Element;

public class EventManager extends SingletonBase {
    private static final List<String> earlyModules = new ArrayList();
    private static final List<String> lateModules = new ArrayList();
    private final ArrayList<Map.Entry<String, HashMap<String, String>>> pendingEvents = new ArrayList();
    private int activeFlag = 0;
    private final List<AbstractAnalytics> listeners = new ArrayList();
    private boolean initialized = false;
    private Application application = null;
    private Thread worker = new Thread() {
        @Override
        public void run() {
            super.run();
            ArrayList arrayList = new ArrayList();
            // Drain queued events, then wait until event() notifies again
            while (true) {
                try {
                    synchronized (EventManager.this.pendingEvents) {
                        arrayList.addAll(EventManager.this.pendingEvents);
                        EventManager.this.pendingEvents.clear();
                    }
                    if (arrayList.size() > 0) {
                        EventManager.this.dispatchEvents(SdkManager.getSharedInstance().getApplication(), arrayList);
                        arrayList.clear();
                    }
                    synchronized (EventManager.this.worker) {
                        EventManager.this.worker.wait();
                    }
                    Thread.sleep(200L);
                } catch (Throwable th) {
                    th.printStackTrace();
                    LogUtil.debug(StringDecoder.decode(new byte[]{}, 125), StringDecoder.decode(new byte[]{}, 203) + th);
                }
            }
        }
    };

    private void initEarlyModules() {
        for (String str : earlyModules) {
            loadModule(str);
        }
    }

    private void dispatchEvents(Application application, ArrayList<Map.Entry<String, HashMap<String, String>>> arrayList) {
        try {
            if (arrayList.isEmpty()) {
                return;
            }
            for (Map.Entry<String, HashMap<String, String>> entry : arrayList) {
                String key = entry.getKey();
                HashMap<String, String> value = entry.getValue();
                HashMap<String, String> hashMap = new HashMap<>();
                LogUtil.debugTraced(StringDecoder.decode(new byte[]{}, 64), StringDecoder.decode(new byte[]{}, 231) + key);
                try {
                    if (value.size() > 0) {
                        hashMap.putAll(value);
                    }
                    for (AbstractAnalytics apiClient : this.listeners) {
                        apiClient.event(getApplication(), key, hashMap);
                    }
                } catch (Throwable th) {
                    th.printStackTrace();
                }
                keyBehaviorEvent(key, hashMap);
                EventStore.getInstance().dispatchEvent(key, hashMap);
            }
        } catch (Throwable th) {
            th.printStackTrace();
            LogUtil.debug(StringDecoder.decode(new byte[]{}, 238), StringDecoder.decode(new byte[]{}, 154) + th);
        }
    }

    private boolean loadModule(String str) {
        if (str == null) {
            return false;
        }
        LogUtil.debug(StringDecryptor.decrypt(new byte[]{}, 14), str);
        try {
            Class<?> cls = Class.forName(str);
            if (AbstractAnalytics.class.isAssignableFrom(cls)) {
                Object newInstance = cls.newInstance();
                if (((AbstractAnalytics) newInstance).init(this.application)) {
                    this.listeners.add((AbstractAnalytics) newInstance);
                }
                return true;
            } else if (!ModuleInit.class.isAssignableFrom(cls)) {
                return false;
            } else {
                ((ModuleInit) cls.newInstance()).init(this.application);
                return true;
            }
        } catch (Exception e2) {
            e2.printStackTrace();
            return false;
        }
    }

    private void loadModuleConfig() {
        earlyModules.clear();
        lateModules.clear();
        if (this.application == null) {
            return;
        }
        try {
            String resolveValue = ConfigManager.getShared().resolveValue(StringDecryptor.decrypt(new byte[]{}, 113));
            LogUtil.logDebug(StringDecoder.decode(new byte[]{}, 27), StringDecryptor.decrypt(new byte[]{}, 140) + resolveValue);
            List<String> loadAll = AssetLoader.loadAll(this.application, resolveValue);
            LogUtil.debugTraced(StringDecryptor.decrypt(new byte[]{}, 36), StringDecoder.decode(new byte[]{}, 97) + loadAll.size());
            for (int i2 = 0; i2 < loadAll.size(); i2++) {
                String str = loadAll.get(i2);
                DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                try {
                    factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                    factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                } catch (ParserConfigurationException ignored) {
                    // Not every parser supports these features
                }
                Element documentElement = factory.newDocumentBuilder().parse(new ByteArrayInputStream(str.getBytes())).getDocumentElement();
                if (documentElement != null) {
                    Element element = (Element) documentElement.getElementsByTagName(StringDecoder.decode(new byte[]{}, 212)).item(0);
                    if (!(element == null || earlyModules.contains(element.getTextContent()))) {
                        earlyModules.add(element.getTextContent());
                    }
                    Element element2 = (Element) documentElement.getElementsByTagName(StringDecoder.decode(new byte[]{}, 160)).item(0);
                    if (!(element2 == null || lateModules.contains(element2.getTextContent()))) {
                        lateModules.add(element2.getTextContent());
                    }
                }
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    public static EventManager getInstance() {
        return (EventManager) SingletonBase.getInstance(EventManager.class);
    }

    public void activityOnActivityResult(Activity activity, int i2, int i3, Intent intent) {
        for (AbstractAnalytics apiClient : this.listeners) {
            apiClient.onActivityResult(activity, i2, i3, intent);
        }
    }

    public void activityOnCreate(Activity activity) {
        for (AbstractAnalytics apiClient : this.listeners) {
            apiClient.onCreate(activity);
        }
        LogUtil.logDebug(StringDecoder.decode(new byte[]{}, 137), StringDecoder.decode(new byte[]{}, 9));
        UsageStatsManager.getManager().resumeAll();
    }

    public void activityOnDestroy(Activity activity) {
        for (AbstractAnalytics apiClient : this.listeners) {
            apiClient.onDestroy(activity);
        }
        UsageStatsManager.getManager().onPageStop(activity);
    }

    public void activityOnPause(Activity activity) {
        for (AbstractAnalytics apiClient : this.listeners) {
            apiClient.onPause(activity);
        }
        LogUtil.logDebug(StringDecryptor.decrypt(new byte[]{}, 87), StringDecryptor.decrypt(new byte[]{}, 246));
        UsageStatsManager.getManager().pauseAll();
    }

    public void activityOnResume(Activity activity) {
        for (AbstractAnalytics apiClient : this.listeners) {
            apiClient.onResume(activity);
        }
        LogUtil.logDebug(StringDecoder.decode(new byte[]{}, 88), StringDecryptor.decrypt(new byte[]{}, 47));
        UsageStatsManager.getManager().startAll();
    }

    public void applicationAttachBaseContext(Application application, Context context) {
        this.application = application;
        LogUtil.logDebug(StringDecryptor.decrypt(new byte[]{}, 184), StringDecryptor.decrypt(new byte[]{}, 63));
    }

    public void applicationOnCreate(Application application) {
        this.application = application;
        loadModuleConfig();
        for (String str : lateModules) {
            loadModule(str);
        }
        LogUtil.logDebug(StringDecryptor.decrypt(new byte[]{}, 17), StringDecoder.decode(new byte[]{}, 207) + lateModules.size() + StringDecryptor.decrypt(new byte[]{}, 82) + earlyModules.size());
    }

    public void event(String str, String str2) {
        for (AbstractAnalytics apiClient : this.listeners) {
            apiClient.event(getApplication(), str, str2);
        }
    }

    public void event(String str, HashMap<String, String> hashMap) {
        if (hashMap == null) {
            hashMap = new HashMap<>();
        }
        LogUtil.logDebug(StringDecryptor.decrypt(new byte[]{}, 168), StringDecoder.decode(new byte[]{}, 254) + str + StringDecoder.decode(new byte[]{}, 30) + hashMap);
        try {
            synchronized (this.pendingEvents) {
                this.pendingEvents.add(new AbstractMap.SimpleEntry(str, new HashMap(hashMap)));
            }
            synchronized (this.worker) {
                this.worker.notify();
            }
        } catch (Throwable th) {
            th.printStackTrace();
            LogUtil.debug(StringDecryptor.decrypt(new byte[]{}, 196), StringDecoder.decode(new byte[]{}, 65) + th);
        }
    }

    public int getActiveFlag() {
        try {
            String value = SplashOverlayConfig.getInstance().getValue(StringDecryptor.decrypt(new byte[]{}, 240));
            if (TextUtils.isEmpty(value)) {
                return MmkvStore.getInt(StringDecoder.decode(new byte[]{}, 191), 0);
            }
            int parseInt = Integer.parseInt(value);
            UsageStatsManager.getManager().saveCounter(parseInt);
            return parseInt;
        } catch (Throwable th) {
            th.printStackTrace();
            LogUtil.debug(StringDecoder.decode(new byte[]{}, 232), StringDecryptor.decrypt(new byte[]{}, 36) + th);
            return this.activeFlag;
        }
    }

    public Application getApplication() {
        return this.application;
    }

    public void init() {
        LogUtil.logDebug(StringDecryptor.decrypt(new byte[]{}, 52), StringDecryptor.decrypt(new byte[]{}, 161));
        if (!this.initialized) {
            this.initialized = true;
            Thread thread = this.worker;
            if (thread != null) {
                thread.start();
            }
            BootHook.onInit();
            initEarlyModules();
            UsageStatsManager.getManager().init();
        }
    }

    public boolean isQueryEventTrigger(String str) {
        return EventStore.getInstance().getFlag(str);
    }

    public void keyBehaviorEvent(String str, HashMap<String, String> hashMap) {
        if (hashMap == null) {
            hashMap = new HashMap<>();
        }
        LogUtil.logDebug(StringDecoder.decode(new byte[]{}, 193), StringDecoder.decode(new byte[]{}, 75) + str + StringDecoder.decode(new byte[]{}, 143) + hashMap);
        UsageStatsManager.getManager().event(str, hashMap);
    }

    public void pay(double d2, double d3, int i2) {
        for (AbstractAnalytics apiClient : this.listeners) {
            apiClient.pay(d2, d3, i2);
        }
    }

    public void pay(double d2, String str, int i2, double d3, int i3) {
        for (AbstractAnalytics apiClient : this.listeners) {
            apiClient.pay(d2, str, i2, d3, i3);
        }
    }

    public int queryAdTypeDisPlayCount(String str) {
        return EventStore.getInstance().getCounter(str);
    }

    public int queryAdTypeDisPlayIgnoreAdOutsideCount(String str) {
        return EventStore.getInstance().getCount(str);
    }

    public long queryEventTriggerNewTime(String str) {
        return EventStore.getInstance().getTimestamp(str);
    }

    public void registerMonitorEvent(ArrayList<String> arrayList) {
        EventStore.getInstance().setWhitelist(arrayList);
    }

    public void setActiveFlag(int i2) {
        this.activeFlag = i2;
        UsageStatsManager.getManager().saveCounter(i2);
    }

    public void setAppointEventListener(EventStore.EventListener eventListener) {
        EventStore.getInstance().setListener(eventListener);
    }
}
