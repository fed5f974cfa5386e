/*
 * Routes analytics events and Activity lifecycle callbacks to a list of analytics listeners that
 * are created by reflection. applicationOnCreate reads module class names from XML assets named in
 * config and loads the late list at once. init starts the worker thread and loads the early list.
 * event(String, HashMap) queues a copy of each event and wakes the worker, which hands each batch
 * to the listeners, to UsageStatsManager through keyBehaviorEvent, and to EventStore. The query
 * and registration methods delegate to EventStore, and the active flag comes from splash overlay
 * config with stored fallbacks.
 */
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
    /**
     * Holds class names from the first matching element of each config XML, loaded by init(). The
     * list is static, so it is shared and cleared on every loadModuleConfig call.
     */
    private static final List<String> earlyModules = new ArrayList();
    /**
     * Holds class names loaded in applicationOnCreate right after the config is parsed.
     */
    private static final List<String> lateModules = new ArrayList();
    /**
     * Holds pairs of event name and copied data, guarded by its own monitor. event() fills it and
     * the worker drains it.
     */
    private final ArrayList<Map.Entry<String, HashMap<String, String>>> pendingEvents = new ArrayList();
    /**
     * getActiveFlag returns this only when reading the config throws.
     */
    private int activeFlag = 0;
    /**
     * Holds only AbstractAnalytics instances whose init returned true.
     */
    private final List<AbstractAnalytics> listeners = new ArrayList();
    /**
     * Guards init(): calling Thread.start a second time would throw IllegalThreadStateException,
     * and modules would load twice.
     */
    private boolean initialized = false;
    private Application application = null;
    /**
     * The single consumer of pendingEvents; its own monitor is the one used for wait/notify with
     * event().
     */
    private Thread worker = new Thread() {
        @Override
        public void run() {
            super.run();
            // The local batch lets dispatch run outside the queue lock, so event() callers are not
            // blocked while listeners run.
            ArrayList batch = new ArrayList();
            // Drain queued events, then, if none came meanwhile, wait until event() notifies again
            while (true) {
                try {
                    synchronized (EventManager.this.pendingEvents) {
                        batch.addAll(EventManager.this.pendingEvents);
                        EventManager.this.pendingEvents.clear();
                    }
                    if (batch.size() > 0) {
                        EventManager.this.dispatchEvents(SdkManager.getSharedInstance().getApplication(), batch);
                        batch.clear();
                    }
                    // event() adds to the queue before it takes this monitor to notify. So an
                    // event that arrives after the drain either makes this check skip the wait, or
                    // its notify waits until wait() releases the monitor, and no wakeup is lost.
                    synchronized (EventManager.this.worker) {
                        if (EventManager.this.pendingEvents.isEmpty()) {
                            EventManager.this.worker.wait();
                        }
                    }
                    // The pause after each wakeup lets events posted in quick succession collect
                    // into one batch.
                    Thread.sleep(200L);
                } catch (Throwable th) {
                    th.printStackTrace();
                    LogUtil.debug(StringDecoder.decode(new byte[]{}, 125), StringDecoder.decode(new byte[]{}, 203) + th);
                }
            }
        }
    };

    private void initEarlyModules() {
        for (String className : earlyModules) {
            loadModule(className);
        }
    }

    /**
     * Handles each entry in order: it copies the data into a fresh map, calls every listener, then
     * passes the event to keyBehaviorEvent and EventStore. A listener failure is caught per event,
     * so stats and the store still receive that event. A failure in those two reaches the outer
     * catch and drops the rest of the batch.
     */
    private void dispatchEvents(Application application, ArrayList<Map.Entry<String, HashMap<String, String>>> events) {
        try {
            if (events.isEmpty()) {
                return;
            }
            for (Map.Entry<String, HashMap<String, String>> entry : events) {
                String key = entry.getKey();
                HashMap<String, String> eventData = entry.getValue();
                HashMap<String, String> params = new HashMap<>();
                LogUtil.debugTraced(StringDecoder.decode(new byte[]{}, 64), StringDecoder.decode(new byte[]{}, 231) + key);
                try {
                    // eventData is never null here, because event() substitutes an empty map.
                    if (eventData.size() > 0) {
                        params.putAll(eventData);
                    }
                    for (AbstractAnalytics apiClient : this.listeners) {
                        apiClient.event(getApplication(), key, params);
                    }
                } catch (Throwable th) {
                    th.printStackTrace();
                }
                keyBehaviorEvent(key, params);
                EventStore.getInstance().dispatchEvent(key, params);
            }
        } catch (Throwable th) {
            th.printStackTrace();
            LogUtil.debug(StringDecoder.decode(new byte[]{}, 238), StringDecoder.decode(new byte[]{}, 154) + th);
        }
    }

    /**
     * Creates the class with its no-arg constructor. An AbstractAnalytics is kept only if its init
     * returns true, but the method reports true either way. A ModuleInit is initialized and not
     * kept. Any other class, or any exception, gives false.
     */
    private boolean loadModule(String className) {
        if (className == null) {
            return false;
        }
        LogUtil.debug(StringDecryptor.decrypt(new byte[]{}, 14), className);
        try {
            // Class.forName also runs the class's static initializers.
            Class<?> cls = Class.forName(className);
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

    /**
     * Both lists are cleared first, even when there is no application, so names from an earlier
     * call do not survive. The config value names the assets, and AssetLoader returns their XML
     * text. A class listed by two XML files is added once. An exception ends the loop but keeps
     * the names gathered so far.
     */
    private void loadModuleConfig() {
        earlyModules.clear();
        lateModules.clear();
        if (this.application == null) {
            return;
        }
        try {
            String moduleConfigNames = ConfigManager.getShared().resolveValue(StringDecryptor.decrypt(new byte[]{}, 113));
            LogUtil.logDebug(StringDecoder.decode(new byte[]{}, 27), StringDecryptor.decrypt(new byte[]{}, 140) + moduleConfigNames);
            List<String> configXmls = AssetLoader.loadAll(this.application, moduleConfigNames);
            LogUtil.debugTraced(StringDecryptor.decrypt(new byte[]{}, 36), StringDecoder.decode(new byte[]{}, 97) + configXmls.size());
            for (int i = 0; i < configXmls.size(); i++) {
                String configXml = configXmls.get(i);
                DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                try {
                    // Turns off resolution of external general and parameter entities for this
                    // parser.
                    factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                    factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                } catch (ParserConfigurationException ignored) {
                    // Not every parser supports these features
                }
                // getBytes() encodes with the platform default charset before parsing.
                Element documentElement = factory.newDocumentBuilder().parse(new ByteArrayInputStream(configXml.getBytes())).getDocumentElement();
                if (documentElement != null) {
                    Element earlyElement = (Element) documentElement.getElementsByTagName(StringDecoder.decode(new byte[]{}, 212)).item(0);
                    // Only the first element with this tag counts; further ones in the same file
                    // are ignored.
                    if (!(earlyElement == null || earlyModules.contains(earlyElement.getTextContent()))) {
                        earlyModules.add(earlyElement.getTextContent());
                    }
                    Element lateElement = (Element) documentElement.getElementsByTagName(StringDecoder.decode(new byte[]{}, 160)).item(0);
                    if (!(lateElement == null || lateModules.contains(lateElement.getTextContent()))) {
                        lateModules.add(lateElement.getTextContent());
                    }
                }
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    /**
     * Looks up the instance held by SingletonBase for this class.
     */
    public static EventManager getInstance() {
        return (EventManager) SingletonBase.getInstance(EventManager.class);
    }

    public void activityOnActivityResult(Activity activity, int requestCode, int resultCode, Intent intent) {
        for (AbstractAnalytics apiClient : this.listeners) {
            apiClient.onActivityResult(activity, requestCode, resultCode, intent);
        }
    }

    /**
     * Listeners run first, then usage tracking resumes.
     */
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
        // Tells usage stats that this activity's page stopped.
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

    /**
     * Only stores the application so later module loading has it; nothing is loaded here.
     */
    public void applicationAttachBaseContext(Application application, Context context) {
        this.application = application;
        LogUtil.logDebug(StringDecryptor.decrypt(new byte[]{}, 184), StringDecryptor.decrypt(new byte[]{}, 63));
    }

    /**
     * Late modules load here. init() loads early modules from the list filled here, so if init()
     * runs before this call, earlyModules is still empty and no early module loads.
     */
    public void applicationOnCreate(Application application) {
        this.application = application;
        loadModuleConfig();
        for (String className : lateModules) {
            loadModule(className);
        }
        LogUtil.logDebug(StringDecryptor.decrypt(new byte[]{}, 17), StringDecoder.decode(new byte[]{}, 207) + lateModules.size() + StringDecryptor.decrypt(new byte[]{}, 82) + earlyModules.size());
    }

    /**
     * The String-data overload calls listeners directly on the caller's thread, without the queue,
     * UsageStatsManager or EventStore.
     */
    public void event(String eventName, String eventData) {
        for (AbstractAnalytics apiClient : this.listeners) {
            apiClient.event(getApplication(), eventName, eventData);
        }
    }

    /**
     * A null map becomes empty and the data is copied, so later changes by the caller do not alter
     * the queued event. Before init() starts the worker, events pile up in the queue.
     */
    public void event(String eventName, HashMap<String, String> eventData) {
        if (eventData == null) {
            eventData = new HashMap<>();
        }
        LogUtil.logDebug(StringDecryptor.decrypt(new byte[]{}, 168), StringDecoder.decode(new byte[]{}, 254) + eventName + StringDecoder.decode(new byte[]{}, 30) + eventData);
        try {
            synchronized (this.pendingEvents) {
                this.pendingEvents.add(new AbstractMap.SimpleEntry(eventName, new HashMap(eventData)));
            }
            synchronized (this.worker) {
                this.worker.notify();
            }
        } catch (Throwable th) {
            th.printStackTrace();
            LogUtil.debug(StringDecryptor.decrypt(new byte[]{}, 196), StringDecoder.decode(new byte[]{}, 65) + th);
        }
    }

    /**
     * Reads the overlay config first. An empty value falls back to the stored int, default 0. For
     * a value of "3", it calls saveCounter(3) and returns 3. A non-numeric value throws
     * NumberFormatException and returns the field.
     */
    public int getActiveFlag() {
        try {
            String value = SplashOverlayConfig.getInstance().getValue(StringDecryptor.decrypt(new byte[]{}, 240));
            if (TextUtils.isEmpty(value)) {
                return MmkvStore.getInt(StringDecoder.decode(new byte[]{}, 191), 0);
            }
            int flag = Integer.parseInt(value);
            UsageStatsManager.getManager().saveCounter(flag);
            return flag;
        } catch (Throwable th) {
            th.printStackTrace();
            LogUtil.debug(StringDecoder.decode(new byte[]{}, 232), StringDecryptor.decrypt(new byte[]{}, 36) + th);
            return this.activeFlag;
        }
    }

    public Application getApplication() {
        return this.application;
    }

    /**
     * Order: start the worker, run BootHook, load the early modules, then init usage stats.
     */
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

    public boolean isQueryEventTrigger(String eventName) {
        return EventStore.getInstance().getFlag(eventName);
    }

    /**
     * The worker calls this for every event; direct calls update usage stats at once, without the
     * queue.
     */
    public void keyBehaviorEvent(String eventName, HashMap<String, String> eventData) {
        if (eventData == null) {
            eventData = new HashMap<>();
        }
        LogUtil.logDebug(StringDecoder.decode(new byte[]{}, 193), StringDecoder.decode(new byte[]{}, 75) + eventName + StringDecoder.decode(new byte[]{}, 143) + eventData);
        UsageStatsManager.getManager().event(eventName, eventData);
    }

    /**
     * Forwarded unchanged to every listener, on the caller's thread.
     */
    public void pay(double money, double coin, int source) {
        for (AbstractAnalytics apiClient : this.listeners) {
            apiClient.pay(money, coin, source);
        }
    }

    public void pay(double money, String item, int number, double price, int source) {
        for (AbstractAnalytics apiClient : this.listeners) {
            apiClient.pay(money, item, number, price, source);
        }
    }

    /**
     * These three queries read EventStore's per-event records by name.
     */
    public int queryAdTypeDisPlayCount(String eventName) {
        return EventStore.getInstance().getCounter(eventName);
    }

    public int queryAdTypeDisPlayIgnoreAdOutsideCount(String eventName) {
        return EventStore.getInstance().getCount(eventName);
    }

    public long queryEventTriggerNewTime(String eventName) {
        return EventStore.getInstance().getTimestamp(eventName);
    }

    /**
     * The list goes to EventStore as its whitelist of monitored events.
     */
    public void registerMonitorEvent(ArrayList<String> allowedEvents) {
        EventStore.getInstance().setWhitelist(allowedEvents);
    }

    /**
     * Stores the value and persists it through UsageStatsManager; getActiveFlag returns this field
     * only when reading the config fails.
     */
    public void setActiveFlag(int activeFlag) {
        this.activeFlag = activeFlag;
        UsageStatsManager.getManager().saveCounter(activeFlag);
    }

    /**
     * Passes the listener to EventStore.
     */
    public void setAppointEventListener(EventStore.EventListener eventListener) {
        EventStore.getInstance().setListener(eventListener);
    }
}
