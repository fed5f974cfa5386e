/*
 * Loads plugin class names from JSON entries, creates each class by reflection, and drives plugin,
 * lifecycle and payment callbacks. applicationAttachBaseContext fills the name list and runs
 * reInit. init runs the init pass later and reuses any Plugin instance that reInit already
 * created, through the shared loadedPlugins map. Registered lifecycle listeners receive activity
 * and application events in registration order, and a single pay listener receives forwarded pay
 * results. init and reInit each run at most once per manager, so the name list must be loaded
 * before either is called.
 */
package app.plugin;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.util3.LogUtil;
import app.util3.AssetLoader;
import app.config.facade.ConfigManager;
import app.stats.report.SdkManager;
import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;
import gamesdk.core.framework.base.singleton.SingletonBase;

import org.json.JSONObject;

/**
 *  插件管理类
 */
public final class PluginManager extends SingletonBase {
    /**
     * Returns the shared instance that SingletonBase keeps for this class.
     */
    public static PluginManager getInstance() {
        return (PluginManager)getInstance(PluginManager.class);
    }

    /**
     * 生命周期监听类接口
     */
    public interface LifeCycleListener {
        public void onActivityCreate(final Activity activity);
        public void onActivityPause(final Activity activity);
        public void onActivityResume(final Activity activity);
        public void onApplicationAttachBaseContext(final Application application);
        public void onApplicationCreate(final Application application);
    }

    /**
     * 支付回调监听类
     */
    public interface PayResultListener {
        public void onPayResult2(int result, long realCurrencyAmount);
    };

    /**
     * Listeners are kept in registration order; null entries are skipped at dispatch, and a
     * listener added twice is notified twice.
     */
    private final ArrayList<LifeCycleListener> listeners = new ArrayList<LifeCycleListener>();
    /**
     * Class names in config order; init and reInit visit them in this order.
     */
    private final ArrayList<String> pluginClassNames = new ArrayList<String>();
    /**
     * These once-only guards are set before the loop runs, so a later call does nothing even if
     * the name list was empty at the time.
     */
    private boolean initialized = false;
    private boolean reInitialized = false;
    private PayResultListener payResultListener = null;
    /**
     * Keyed by class name and holding only Plugin subclasses, so a non-Plugin class is
     * instantiated again by each pass.
     */
    private HashMap<String, Plugin> loadedPlugins = new HashMap<String, Plugin>();

    /**
     * Rebuilds pluginClassNames from the entries AssetLoader returns, parsing each non-empty entry
     * as a JSON object.
     */
    public void loadPluginList(Context aCtx) {
        // Cleared first so that a reload replaces the list rather than appending to it.
        pluginClassNames.clear();
        List<String> configures = null;

        try {
            configures = AssetLoader.loadAll(aCtx, ConfigManager.getShared().resolveValue(StringDecryptor.decryptString(new byte[]{}, 76)));
            LogUtil.debugTraced(StringDecryptor.decryptString(new byte[]{}, 167), StringDecryptor.decryptString(new byte[]{}, 37) + configures.size());

            // For example, three entries where the second is empty and the third lacks the checked
            // key add only the first class name, so the final log reports size 1.
            for (int i = 0; i < configures.size(); i++) {
                String c = configures.get(i);

                if (!TextUtils.isEmpty(c)) {
                    JSONObject jsonObject = new JSONObject(c);

                    if (jsonObject.has(StringDecryptor.decryptString(new byte[]{}, 94))) {
                        // getString throws when the key it reads is absent; the catch below then
                        // ends the loop, keeping only the names added before the failing entry.
                        pluginClassNames.add(jsonObject.getString(StringDecoder.decode(new byte[]{}, 51)));
                    }
                }
            }
        } catch (Exception e) {
            // Any failure, including a null list from the loader, leaves pluginClassNames partly
            // filled and is only printed.
            try {
                e.printStackTrace();
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }

        LogUtil.debugTraced(StringDecoder.decode(new byte[]{}, 63), StringDecryptor.decryptString(new byte[]{}, 91) + pluginClassNames.size());
    }

    /**
     * Result and amount pass through unchanged; when no listener is set, the call is dropped.
     */
    public void onPayResult(int result, long realCurrencyAmount) {
        if (payResultListener != null) {
            payResultListener.onPayResult2(result, realCurrencyAmount);
        }
    }

    /**
     * Only one listener is kept: a new one replaces the old, and null turns forwarding off.
     */
    public void setOnPayResult(PayResultListener en) {
        payResultListener = en;
    }

    /**
     * 初始化插件生命周期函数
     */
    public void init() {
        LogUtil.logDebug(StringDecryptor.decryptString(new byte[]{}, 77), StringDecoder.decode(new byte[]{}, 174) + pluginClassNames.toString());

        if (!initialized) {
            initialized = true;

            // Each name is handled on its own; initExts catches its own errors, so one failing
            // class does not stop the rest.
            for (String className : pluginClassNames) {
                initExts(className);
            }
        }
    }

    /**
     * 重新初始化插件生命周期函数
     */
    public void reInit() {
        // Uses the same once-only rule as init but is tracked separately, so each pass can run
        // once.
        if (!reInitialized) {
            reInitialized = true;

            for (String str : pluginClassNames) {
                ClassLoader classLoader = PluginManager.class.getClassLoader();

                try {
                    // A cached Plugin gets reInit only while isExecReInit is false; that flag is
                    // set only when this method creates the instance.
                    if (loadedPlugins.containsKey(str)) {
                        String tag = StringDecryptor.decryptString(new byte[]{}, 210);
                        String msg = StringDecoder.decode(new byte[]{}, 234) + str;
                        LogUtil.debug(tag, msg);
                        Plugin plugin = loadedPlugins.get(str);

                        if ((plugin != null) && (!plugin.isExecReInit)) {
                            LogUtil.debug(StringDecryptor.decryptString(new byte[]{}, 199), StringDecoder.decode(new byte[]{}, 49));
                            plugin.reInit(SdkManager.getSharedInstance().getApplication());
                        }

                    } else {
                        Class<?> class1 = null;
                        Object pluginObj = null;
                        // loadClass uses the manager's own class loader, and newInstance needs an
                        // accessible no-argument constructor.
                        class1 = classLoader.loadClass(str);
                        pluginObj = class1.newInstance();

                        if (pluginObj != null) {
                            if (pluginObj instanceof Plugin) {
                                LogUtil.debug(StringDecoder.decode(new byte[]{}, 83), StringDecryptor.decryptString(new byte[]{}, 214));
                                Plugin p = (Plugin)pluginObj;
                                // The flag is set before reInit runs; if reInit throws, the
                                // instance is not cached, because put comes after the call.
                                p.isExecReInit = true;
                                p.reInit(SdkManager.getSharedInstance().getApplication());
                                // Caching here lets initExts later call init on this same instance
                                // instead of creating another one.
                                loadedPlugins.put(str, p);
                            } else {
                                // 非插件子类：通过反射调用其初始化方法
                                String methodName = StringDecoder.decode(new byte[]{}, 166);
                                // Only a method declared on the class itself with one Context
                                // parameter is found; an inherited or missing one throws
                                // NoSuchMethodException into the catch.
                                Method method = class1.getDeclaredMethod(methodName, new Class<?>[] { Context.class });

                                if (method != null) {
                                    // Non-Plugin classes receive the active context, while Plugin
                                    // subclasses receive the Application.
                                    method.invoke(pluginObj, SdkManager.getSharedInstance().getActiveContext());
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    // 加载失败的插件被忽略
                }
            }
        }
    }

    /**
     *  初始化插件
     *  @param  className   插件类名
     */
    public void initExts(String className) {
        // Mirrors the creation branch of reInit for one class, but calls init, guards with
        // isExecInit and prints failures instead of dropping them.
        LogUtil.logDebug(StringDecryptor.decryptString(new byte[]{}, 247), StringDecoder.decode(new byte[]{}, 100) + className);
        ClassLoader classLoader = PluginManager.class.getClassLoader();

        try {
            if (loadedPlugins.containsKey(className)) {
                String tag = StringDecoder.decode(new byte[]{}, 5);
                String msg = StringDecoder.decode(new byte[]{}, 195) + className;
                LogUtil.debug(tag, msg);
                Plugin plugin = loadedPlugins.get(className);

                // A plugin first created by reInit still has isExecInit false, so it gets init
                // here on that same instance.
                if ((plugin != null) && (!plugin.isExecInit)) {
                    LogUtil.debug(StringDecryptor.decryptString(new byte[]{}, 106), StringDecryptor.decryptString(new byte[]{}, 194));
                    plugin.init(SdkManager.getSharedInstance().getApplication());
                }
            } else {
                Class<?> class1 = null;
                Object pluginObj = null;
                class1 = classLoader.loadClass(className);
                pluginObj = class1.newInstance();
                if (pluginObj == null) return;

                if (pluginObj instanceof Plugin) {
                    LogUtil.debug(StringDecoder.decode(new byte[]{}, 249), StringDecryptor.decryptString(new byte[]{}, 109));
                    Plugin p = (Plugin)pluginObj;
                    // Set before init runs; if init throws, the instance stays uncached and a
                    // later call would create a new one.
                    p.isExecInit = true;
                    p.init(SdkManager.getSharedInstance().getApplication());
                    loadedPlugins.put(className, p);
                } else {
                    // 非插件子类：通过反射调用其初始化方法
                    String methodName = StringDecoder.decode(new byte[]{}, 85);
                    Method method = class1.getDeclaredMethod(methodName, new Class<?>[] { Context.class });

                    if (method != null) {
                        // Reflection failures here, such as an inaccessible method, end in the
                        // catch below and only print.
                        method.invoke(pluginObj, SdkManager.getSharedInstance().getActiveContext());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void activityOnCreate(Activity act) {
        // Notifies each non-null listener in list order; the pause and resume methods below follow
        // the same pattern.
        for (LifeCycleListener en : listeners) {
            if (en != null) en.onActivityCreate(act);
        }
    }

    public void activityOnPause(Activity act) {
        for (LifeCycleListener en : listeners) {
            if (en != null) en.onActivityPause(act);
        }
    }

    public void activityOnResume(Activity act) {
        for (LifeCycleListener en : listeners) {
            if (en != null) en.onActivityResume(act);
        }
    }

    public void addLifeCycleListener(LifeCycleListener en) {
        // There is no null or duplicate check; nulls are skipped only at dispatch.
        listeners.add(en);
    }

    public void applicationAttachBaseContext(final Application app) {
        LogUtil.debugTraced(StringDecoder.decode(new byte[]{}, 224), StringDecryptor.decryptString(new byte[]{}, 161));
        // Order matters: the list must be filled before reInit, because its once-only guard would
        // otherwise be spent on an empty list.
        loadPluginList(app);
        reInit();

        // Listeners run after the reInit pass finishes, so a listener registered during reInit
        // already receives this event.
        for (LifeCycleListener en : listeners) {
            if (en != null) en.onApplicationAttachBaseContext(app);
        }
    }

    public void applicationOnCreate(Application app) {
        LogUtil.debugTraced(StringDecryptor.decryptString(new byte[]{}, 179), StringDecryptor.decryptString(new byte[]{}, 152));

        // Only notifies listeners; neither the class list nor any plugin pass is touched here.
        for (LifeCycleListener en : listeners) {
            if (en != null) en.onApplicationCreate(app);
        }
    }
}
