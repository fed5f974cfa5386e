/*
 * Fans analytics calls out to a list of AnalyticsBase plugins, which are created by reflection
 * from class names read out of XML documents that AssetLoader returns for a value resolved through
 * ConfigManager. Most public methods call every plugin synchronously, and several also pass a
 * key-behavior record to EventManager through recordKeyBehavior. The three-argument map form of
 * event instead queues the event in pendingEvents for a background worker, which adds parameters
 * through sdkExtendParameters and then passes a copy to each plugin. applicationAttachBaseContext
 * fills the plugin list, so it has to run before init and the other forwarders can reach any
 * plugin. init starts the worker once and sends its startup events.
 */
package com.sollatix.dispatch;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.rentatec.agh.xxy.wqe.xxx.Utils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.microedition.khronos.opengles.GL10;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import app.analytics.AnalyticsBase;
import app.events.EventManager;
import app.config.facade.ConfigManager;
import app.stats.report.SdkManager;
import app.util3.LogUtil;
import app.util3.MmkvStore;
import app.util3.AssetLoader;
import app.util3.UptimeTracker;
import gamesdk.core.framework.base.singleton.SingletonBase;
import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

import org.w3c.dom.Element;
import org.xml.sax.SAXException;

/**
 * Single shared instance, obtained through getInstance from SingletonBase; all state below is per
 * instance.
 */
public class EventDispatcher extends SingletonBase {
    public static final String TAG = null;
    /**
     * Queue of name and parameter pairs, filled by event(Context, String, HashMap) and drained by
     * the worker. It also serves as the lock for its own contents. Each entry holds a new map
     * built from the caller's map, so later changes the caller makes to its own map do not reach
     * the queue.
     */
    private final ArrayList<Map.Entry<String, HashMap<String, String>>> pendingEvents = new ArrayList();
    /**
     * Filled only by loadPlugin. Every forwarding method walks it in insertion order, which is the
     * order in which class names first appeared across the config documents.
     */
    private final List<AnalyticsBase> plugins = new ArrayList();
    /**
     * Three states: -1 means EventManager has not been probed yet, 0 means the probe failed, and 1
     * means it is available. Only recordKeyBehavior sets it.
     */
    private int keyBehaviorStatus = -1;
    /**
     * Guards init so the worker thread is started at most once; a second Thread.start would throw
     * IllegalThreadStateException.
     */
    private boolean initialized = false;
    // Drains queued events to the plugins, then, if none came meanwhile, waits until event() notifies it again.
    private Thread workerThread = new Thread() {
        public void run() {
            super.run();
            // Reused on every pass of the loop and emptied only after it has been dispatched.
            ArrayList batch = new ArrayList();

            while (true) {
                try {
                    // Copying and clearing under the lock keeps the lock short, so callers of
                    // event() are not held up while plugins run.
                    synchronized (EventDispatcher.this.pendingEvents) {
                        batch.addAll(EventDispatcher.this.pendingEvents);
                        EventDispatcher.this.pendingEvents.clear();
                    }

                    if (batch.size() > 0) {
                        EventDispatcher.this.dispatchEvents(SdkManager.getSharedInstance().getApplication(), batch);
                        batch.clear();
                    }

                    // The emptiness check and wait() share the thread's own monitor, the same one
                    // event() notifies on. A notify can only run once wait() has released the
                    // monitor, and an event queued earlier makes isEmpty false. Either way, the
                    // worker does not sleep on a non-empty queue.
                    synchronized (EventDispatcher.this.workerThread) {
                        if (EventDispatcher.this.pendingEvents.isEmpty()) {
                            EventDispatcher.this.workerThread.wait();
                        }
                    }

                    // Pausing 200 ms after each wake lets events that arrive in a burst gather
                    // into one batch.
                    Thread.sleep(200L);
                } catch (Throwable error) {
                    error.printStackTrace();
                    LogUtil.debug(StringDecoder.decode(new byte[]{}, 233), StringDecryptor.decryptString(new byte[]{}, 218) + error);
                }
            }
        }
    };

    /**
     * For each entry it extends the parameters, copies them, hands the copy to every plugin and
     * then to recordKeyBehavior. The catch sits outside the loop, so a Throwable from one plugin
     * skips the rest of that batch.
     */
    private void dispatchEvents(Application application, ArrayList<Map.Entry<String, HashMap<String, String>>> events) {
        try {
            if (events.isEmpty()) {
                return;
            }

            Iterator eventIterator = events.iterator();

            while (eventIterator.hasNext()) {
                Map.Entry entry = (Map.Entry) eventIterator.next();
                String eventName = (String) entry.getKey();
                HashMap params = (HashMap) entry.getValue();
                // Writes into the queued map itself, before the copy is made.
                this.sdkExtendParameters(eventName, params);
                // Plugins and recordKeyBehavior receive this copy, not the queue's map.
                HashMap paramsCopy = new HashMap(params);
                LogUtil.debugTraced(StringDecryptor.decryptString(new byte[]{}, 83), StringDecoder.decode(new byte[]{}, 148) + eventName);
                Iterator pluginIterator = this.plugins.iterator();

                while (pluginIterator.hasNext()) {
                    AnalyticsBase plugin = (AnalyticsBase) pluginIterator.next();
                    plugin.event(application.getApplicationContext(), eventName, paramsCopy);
                }

                this.recordKeyBehavior(eventName, paramsCopy);
            }
        } catch (Throwable error) {
            error.printStackTrace();
            LogUtil.debug(StringDecoder.decode(new byte[]{}, 73), StringDecryptor.decryptString(new byte[]{}, 183) + error);
        }

    }

    /**
     * Parses each returned document, takes the text of the first element whose tag name comes from
     * StringDecoder, and then loads each distinct name. A name that appears in two documents is
     * loaded only once.
     */
    private void loadPluginsFromConfig(Context context) {
        ArrayList classNames = new ArrayList();

        try {
            String configValue = ConfigManager.getShared().resolveValue(StringDecryptor.decryptString(new byte[]{}, 131));
            List documents = AssetLoader.loadAll(context, configValue);
            // A null or empty document list returns before any plugin is loaded.
            if (documents == null || documents.size() == 0) {
                return;
            }

            Iterator documentIterator = documents.iterator();

            while (documentIterator.hasNext()) {
                String xml = (String) documentIterator.next();
                DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                try {
                    // reject DOCTYPE declarations so no external entity is resolved
                    factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
                } catch (ParserConfigurationException unsupported) {
                    // the platform parser does not know this feature
                }
                // getBytes uses the platform default charset.
                Element root = factory.newDocumentBuilder().parse(new ByteArrayInputStream(xml.getBytes())).getDocumentElement();
                if (root != null) {
                    // item(0) is null when no element has that tag, and the null check then skips
                    // the document.
                    Element classElement = (Element) root.getElementsByTagName(StringDecoder.decode(new byte[]{}, 120)).item(0);
                    if (classElement != null && !classNames.contains(classElement.getTextContent())) {
                        classNames.add(classElement.getTextContent());
                    }
                }
            }
        } catch (IOException error) {
            error.printStackTrace();
        } catch (ParserConfigurationException error) {
            error.printStackTrace();
        } catch (SAXException error) {
            error.printStackTrace();
        }

        Iterator nameIterator = classNames.iterator();

        while (nameIterator.hasNext()) {
            String className = (String) nameIterator.next();
            this.loadPlugin(className, context);
        }

    }

    /**
     * Uses the dispatcher's own class loader and the no-argument constructor. A class that is not
     * an AnalyticsBase is skipped, and any Exception from loading or construction drops that name
     * silently. Each call adds a new instance, even for a class already in the list.
     */
    private void loadPlugin(String className, Context context) {
        if (className != null) {
            ClassLoader classLoader = this.getClass().getClassLoader();

            try {
                Class baseClass = AnalyticsBase.class;
                Class pluginClass = classLoader.loadClass(className);
                if (baseClass.isAssignableFrom(pluginClass)) {
                    AnalyticsBase plugin = (AnalyticsBase) pluginClass.newInstance();
                    this.plugins.add(plugin);
                }
            } catch (Exception ignored) {
            }

        }
    }

    public static EventDispatcher getInstance() {
        return (EventDispatcher) SingletonBase.getInstance(EventDispatcher.class);
    }

    /**
     * Forwards to every plugin in list order. The lifecycle forwarders below follow the same
     * pattern, with no error handling, so an exception from one plugin stops the loop and reaches
     * the caller.
     */
    public void activityOnActivityResult(android.app.Activity activity, int requestCode, int resultCode, Intent data) {
        Iterator iterator = this.plugins.iterator();

        while (iterator.hasNext()) {
            AnalyticsBase plugin = (AnalyticsBase) iterator.next();
            plugin.onActivityResult(activity, requestCode, resultCode, data);
        }

    }

    public void activityOnCreate(android.app.Activity activity) {
        Iterator iterator = this.plugins.iterator();

        while (iterator.hasNext()) {
            AnalyticsBase plugin = (AnalyticsBase) iterator.next();
            plugin.onCreate(activity);
        }

    }

    public void activityOnDestroy(android.app.Activity activity) {
        Iterator iterator = this.plugins.iterator();

        while (iterator.hasNext()) {
            AnalyticsBase plugin = (AnalyticsBase) iterator.next();
            plugin.onDestroy(activity);
        }

    }

    public void activityOnPause(android.app.Activity activity) {
        Iterator iterator = this.plugins.iterator();

        while (iterator.hasNext()) {
            AnalyticsBase plugin = (AnalyticsBase) iterator.next();
            plugin.onPause(activity);
        }

    }

    public void activityOnResume(android.app.Activity activity) {
        Iterator iterator = this.plugins.iterator();

        while (iterator.hasNext()) {
            AnalyticsBase plugin = (AnalyticsBase) iterator.next();
            plugin.onResume(activity);
        }

    }

    /**
     * Loads plugins first, so both this loop and every later forwarder see the newly added ones.
     * baseContext is not used. Each call loads and appends the configured plugins again.
     */
    public void applicationAttachBaseContext(Application application, Context baseContext) {
        this.loadPluginsFromConfig(application);
        Iterator iterator = this.plugins.iterator();

        while (iterator.hasNext()) {
            AnalyticsBase plugin = (AnalyticsBase) iterator.next();
            plugin.applicationAttachBaseContext(application);
        }

    }

    public void applicationOnCreate(Application application) {
        Iterator iterator = this.plugins.iterator();

        while (iterator.hasNext()) {
            AnalyticsBase plugin = (AnalyticsBase) iterator.next();
            plugin.applicationOnCreate(application);
        }

    }

    public void bonus(double amount, int source) {
        Iterator iterator = this.plugins.iterator();

        while (iterator.hasNext()) {
            AnalyticsBase plugin = (AnalyticsBase) iterator.next();
            plugin.bonus(amount, source);
        }

    }

    public void bonus(String item, int count, double price, int source) {
        Iterator iterator = this.plugins.iterator();

        while (iterator.hasNext()) {
            AnalyticsBase plugin = (AnalyticsBase) iterator.next();
            plugin.bonus(item, count, price, source);
        }

    }

    public void buy(String item, int count, double price) {
        Iterator iterator = this.plugins.iterator();

        while (iterator.hasNext()) {
            AnalyticsBase plugin = (AnalyticsBase) iterator.next();
            plugin.buy(item, count, price);
        }

    }

    /**
     * Unlike most forwarders it catches Throwable, so a failing plugin does not reach the caller.
     * Plugins after the failing one are still skipped.
     */
    public void crashUpload(String name, HashMap<String, Object> params) {
        try {
            Iterator iterator = this.plugins.iterator();

            while (iterator.hasNext()) {
                AnalyticsBase plugin = (AnalyticsBase) iterator.next();
                plugin.crashUpload(name, params);
            }
        } catch (Throwable error) {
            error.printStackTrace();
        }

    }

    /**
     * A non-empty name that starts with a prefix produced by StringDecryptor goes through the
     * queued path with an empty map, so the worker can add the extended parameters. Any other
     * name, null or empty included, is sent synchronously and recorded with null params.
     */
    public void event(Context context, String eventName) {
        if (!TextUtils.isEmpty(eventName) && eventName.startsWith(StringDecryptor.decryptString(new byte[]{}, 68))) {
            this.event(context, eventName, new HashMap());
        } else {
            Iterator iterator = this.plugins.iterator();

            while (iterator.hasNext()) {
                AnalyticsBase plugin = (AnalyticsBase) iterator.next();
                plugin.event(context, eventName);
            }

            this.recordKeyBehavior(eventName, (HashMap) null);
        }

    }

    /**
     * A null value falls back to the two-argument form. Otherwise the key-behavior record gets a
     * one-entry map keyed by the event name itself, for example event(ctx, "x", "5") records
     * {x=5}.
     */
    public void event(Context context, String eventName, String value) {
        if (value == null) {
            this.event(context, eventName);
        } else {
            Iterator iterator = this.plugins.iterator();

            HashMap params;
            while (iterator.hasNext()) {
                AnalyticsBase plugin = (AnalyticsBase) iterator.next();
                plugin.event(context, eventName, value);
            }

            params = new HashMap(1);
            params.put(eventName, value);
            this.recordKeyBehavior(eventName, params);
        }

    }

    /**
     * Only queues the event and wakes the worker, so plugins receive it later on the worker
     * thread. Events queued before init has started the worker wait in the queue until it starts.
     * A null params makes new HashMap throw a NullPointerException, which is caught and logged, so
     * the event is dropped.
     */
    public void event(Context context, String eventName, HashMap<String, String> params) {
        try {
            synchronized (this.pendingEvents) {
                this.pendingEvents.add(new AbstractMap.SimpleEntry(eventName, new HashMap(params)));
            }

            synchronized (this.workerThread) {
                // Wakes the worker only if it is waiting; otherwise its own isEmpty check picks up
                // the new entry.
                this.workerThread.notify();
            }
        } catch (Throwable error) {
            error.printStackTrace();
            LogUtil.debug(StringDecryptor.decryptString(new byte[]{}, 46), StringDecoder.decode(new byte[]{}, 28) + error);
        }

    }

    /**
     * Synchronous, with no queue, no extended parameters and no key-behavior record.
     */
    public void eventValue(Context context, String eventName, HashMap<String, String> params, int value) {
        Iterator iterator = this.plugins.iterator();

        while (iterator.hasNext()) {
            AnalyticsBase plugin = (AnalyticsBase) iterator.next();
            plugin.eventValue(context, eventName, params, value);
        }

    }

    /**
     * The key-behavior name is a decoded prefix followed by the level string. finishLevel,
     * setPlayerLevel and startLevel build theirs the same way, each with its own decoded prefix.
     */
    public void failLevel(String level, String reason) {
        Iterator iterator = this.plugins.iterator();

        while (iterator.hasNext()) {
            AnalyticsBase plugin = (AnalyticsBase) iterator.next();
            plugin.failLevel(level, reason);
        }

        this.recordKeyBehavior(StringDecryptor.decryptString(new byte[]{}, 62) + level, (HashMap) null);
    }

    public void finishLevel(String level, String reason) {
        Iterator iterator = this.plugins.iterator();

        while (iterator.hasNext()) {
            AnalyticsBase plugin = (AnalyticsBase) iterator.next();
            plugin.finishLevel(level, reason);
        }

        this.recordKeyBehavior(StringDecryptor.decryptString(new byte[]{}, 11) + level, (HashMap) null);
    }

    /**
     * Starts the worker before the startup events are queued, then calls init on every plugin.
     * When the int read under a decoded key is 0, which is also the default when the key is
     * absent, it writes 1 under a decoded key and sends one extra event. It then sends a further
     * event on every first call.
     */
    public void init(Context context) {
        if (!this.initialized) {
            this.initialized = true;
            if (this.workerThread != null) {
                this.workerThread.start();
            }

            Iterator iterator = this.plugins.iterator();

            while (iterator.hasNext()) {
                AnalyticsBase plugin = (AnalyticsBase) iterator.next();
                plugin.init(context);
            }

            if (MmkvStore.getInt(StringDecryptor.decryptString(new byte[]{}, 237), 0) == 0) {
                MmkvStore.putInt(StringDecryptor.decryptString(new byte[]{}, 243), 1);
                this.event(context, StringDecryptor.decryptString(new byte[]{}, 32));
            }

            this.event(context, StringDecoder.decode(new byte[]{}, 164));
        }
    }

    /**
     * Modifies the caller's map, or a new one when params is null, by adding four device readings
     * as strings under decoded keys. It then sends the map synchronously, with no queue, no
     * extension and no key-behavior record.
     */
    public void limitedEvent(Context context, String eventName, HashMap<String, String> params) {
        if (params == null) {
            params = new HashMap();
        }

        String value = Utils.getWifiSsid();
        params.put(StringDecoder.decode(new byte[]{}, 156), value);
        value = "" + Utils.getMusicVolume();
        params.put(StringDecoder.decode(new byte[]{}, 177), value);
        value = "" + Utils.getChargePlugType();
        params.put(StringDecryptor.decryptString(new byte[]{}, 148), value);
        value = "" + Utils.getBatteryTemperature();
        params.put(StringDecryptor.decryptString(new byte[]{}, 115), value);
        Iterator iterator = this.plugins.iterator();

        while (iterator.hasNext()) {
            AnalyticsBase plugin = (AnalyticsBase) iterator.next();
            plugin.event(context, eventName, params);
        }

    }

    public void onPageEnd(String pageName) {
        Iterator iterator = this.plugins.iterator();

        while (iterator.hasNext()) {
            AnalyticsBase plugin = (AnalyticsBase) iterator.next();
            plugin.onPageEnd(pageName);
        }

    }

    public void onPageStart(String pageName) {
        Iterator iterator = this.plugins.iterator();

        while (iterator.hasNext()) {
            AnalyticsBase plugin = (AnalyticsBase) iterator.next();
            plugin.onPageStart(pageName);
        }

    }

    public void pay(double money, double coin, int source) {
        Iterator iterator = this.plugins.iterator();

        while (iterator.hasNext()) {
            AnalyticsBase plugin = (AnalyticsBase) iterator.next();
            plugin.pay(money, coin, source);
        }

    }

    public void pay(double money, String item, int count, double price, int source) {
        Iterator iterator = this.plugins.iterator();

        while (iterator.hasNext()) {
            AnalyticsBase plugin = (AnalyticsBase) iterator.next();
            plugin.pay(money, item, count, price, source);
        }

    }

    public void profileSignIn(String userId) {
        Iterator iterator = this.plugins.iterator();

        while (iterator.hasNext()) {
            AnalyticsBase plugin = (AnalyticsBase) iterator.next();
            plugin.profileSignIn(userId);
        }

    }

    public void profileSignIn(String provider, String userId) {
        Iterator iterator = this.plugins.iterator();

        while (iterator.hasNext()) {
            AnalyticsBase plugin = (AnalyticsBase) iterator.next();
            plugin.profileSignIn(provider, userId);
        }

    }

    public void profileSignOff() {
        Iterator iterator = this.plugins.iterator();

        while (iterator.hasNext()) {
            AnalyticsBase plugin = (AnalyticsBase) iterator.next();
            plugin.profileSignOff();
        }

    }

    public void realTimeUpload(String name, HashMap<String, Object> params) {
        try {
            Iterator iterator = this.plugins.iterator();

            while (iterator.hasNext()) {
                AnalyticsBase plugin = (AnalyticsBase) iterator.next();
                plugin.realTimeUpload(name, params);
            }
        } catch (Throwable error) {
            error.printStackTrace();
        }

    }

    /**
     * Acts only on names that start with a decoded prefix. It writes the uptime seconds, capped at
     * 40, and when the cap applies it adds one more decoded pair. It also writes the uncapped
     * uptime in milliseconds. For example, 55 seconds gives "40" plus the extra pair and "55000",
     * while 12 seconds gives "12" and "12000".
     */
    public void sdkExtendParameters(String eventName, HashMap<String, String> params) {
        try {
            if (!TextUtils.isEmpty(eventName) && eventName.startsWith(StringDecryptor.decryptString(new byte[]{}, 181))) {
                // Cast to int before the comparison and the multiplication below.
                int seconds = (int) UptimeTracker.instance().elapsedSeconds();
                if (seconds > 40) {
                    params.put(StringDecoder.decode(new byte[]{}, 204), "" + 40);
                    params.put(StringDecryptor.decryptString(new byte[]{}, 92), StringDecryptor.decryptString(new byte[]{}, 88));
                } else {
                    params.put(StringDecryptor.decryptString(new byte[]{}, 223), "" + seconds);
                }

                // seconds * 1000 is int arithmetic, so it overflows once uptime passes 2147483
                // seconds.
                params.put(StringDecryptor.decryptString(new byte[]{}, 47), "" + seconds * 1000);
            }
        } catch (Throwable error) {
            error.printStackTrace();
        }

    }

    public void setAccountId(String accountId) {
        Iterator iterator = this.plugins.iterator();

        while (iterator.hasNext()) {
            AnalyticsBase plugin = (AnalyticsBase) iterator.next();
            plugin.setAccountId(accountId);
        }

    }

    public void setFirstLaunchEvent(Context context, List<String> events) {
        Iterator iterator = this.plugins.iterator();

        while (iterator.hasNext()) {
            AnalyticsBase plugin = (AnalyticsBase) iterator.next();
            plugin.setFirstLaunchEvent(context, events);
        }

    }

    public void setOpenGLContext(GL10 gl) {
        Iterator iterator = this.plugins.iterator();

        while (iterator.hasNext()) {
            AnalyticsBase plugin = (AnalyticsBase) iterator.next();
            plugin.setOpenGLContext(gl);
        }

    }

    public void setPlayerLevel(int level) {
        Iterator iterator = this.plugins.iterator();

        while (iterator.hasNext()) {
            AnalyticsBase plugin = (AnalyticsBase) iterator.next();
            plugin.setPlayerLevel(level);
        }

        this.recordKeyBehavior(StringDecoder.decode(new byte[]{}, 122) + level, (HashMap) null);
    }

    public void startLevel(String level) {
        Iterator iterator = this.plugins.iterator();

        while (iterator.hasNext()) {
            AnalyticsBase plugin = (AnalyticsBase) iterator.next();
            plugin.startLevel(level);
        }

        this.recordKeyBehavior(StringDecoder.decode(new byte[]{}, 233) + level, (HashMap) null);
    }

    public void trackCommonParameter(Map<String, Object> params) {
        Iterator iterator = this.plugins.iterator();

        while (iterator.hasNext()) {
            AnalyticsBase plugin = (AnalyticsBase) iterator.next();
            plugin.trackCommonParameter(params);
        }

    }

    public void trackCustomParameter(String parameter) {
        Iterator iterator = this.plugins.iterator();

        while (iterator.hasNext()) {
            AnalyticsBase plugin = (AnalyticsBase) iterator.next();
            plugin.trackCustomParameter(parameter);
        }

    }

    public void use(String item, int count, double price) {
        Iterator iterator = this.plugins.iterator();

        while (iterator.hasNext()) {
            AnalyticsBase plugin = (AnalyticsBase) iterator.next();
            plugin.use(item, count, price);
        }

    }

    // The first call checks whether EventManager is available; later calls reuse that result.
    public void recordKeyBehavior(String eventName, HashMap<String, String> params) {
        if (this.keyBehaviorStatus == -1) {
            // Setting 0 before the probe means a failed getInstance, for example a missing class,
            // leaves the status unavailable for good, and the probe is never retried.
            this.keyBehaviorStatus = 0;

            try {
                EventManager.getInstance();
                this.keyBehaviorStatus = 1;
            } catch (Throwable error) {
                error.printStackTrace();
            }
        }

        if (this.keyBehaviorStatus == 1) {
            // Runs only after a successful probe. Exceptions from keyBehaviorEvent are not caught
            // here, so they reach whichever method called recordKeyBehavior.
            EventManager.getInstance().keyBehaviorEvent(eventName, params);
        }

    }
}
