/*
 * Tracks whether the app is in the foreground and keeps an ordered list of activity simple names
 * through lifecycle callbacks. It also holds an insertion-ordered map of package names that wait
 * for a package broadcast. addCacheEntry queues a package on the worker thread, and
 * registerReceiver2 registers one PackageReceiver whose broadcasts reach onPackageChanged on that
 * same thread. When an entry becomes ready while the app is in the foreground and the interval has
 * passed, the first ready, unexpired entry is removed and preloadPage shows a CacheLoader for it
 * on the main thread. registerLifecycle should come first, because currentActivity is set only on
 * resume and it gates registration and page loading.
 */
package com.vivo.mobilead.cache;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;

import com.vivo.mobilead.manager.ActivityStateManager;
import com.vivo.mobilead.util.CacheLoader;
import com.vivo.mobilead.util.LogUtil;
import com.vivo.mobilead.util.threads.SafeRunnable;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

/**
 * 跟踪应用前后台状态与Activity栈，维护待处理的包名缓存，
 * 并在收到安装广播后按缓存条目加载对应应用
 */
public class PreloadManager {
    /**
     * Used only for the error log in unregisterReceiver2.
     */
    private static final String TAG = StringDecoder.decode(new byte[] {},189);

    /**
     * Holder idiom: INSTANCE is built when the holder class is first initialised, and that build
     * also starts the worker thread in the constructor.
     */
    public static class SingletonHolder {
        private static final PreloadManager INSTANCE = new PreloadManager();

        public static PreloadManager getInstance() {
            return INSTANCE;
        }
    }

    public static PreloadManager getInstance() {
        return SingletonHolder.getInstance();
    }

    /**
     * onForeground fires on every resume; onBackground fires only when the paused activity is the
     * top of the stack.
     */
    public interface Listener {
        void onForeground();
        void onBackground();
    }

    /**
     * Set on each resume and not cleared in this class; its application context is used for
     * receivers and label lookups, and it hosts the CacheLoader.
     */
    private Activity currentActivity;

    /**
     * Acts as a registered flag: it is raised only when it is 0 on the worker thread and lowered
     * only when it is positive, so it stays at 0 or 1.
     */
    private AtomicInteger receiverCount = new AtomicInteger(0);

    /**
     * Starts at 0, so the first ready broadcast passes the interval check for any realistic
     * intervalMillis.
     */
    private long lastSwitchTime;

    private CacheLoader cacheLoader;

    private PackageReceiver receiver;

    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Default 5 * 60 * 1000 = 300000 ms. If the last preload was at T, a package that becomes
     * ready at T+4 min is marked ready but not shown, and it stays in the map.
     */
    private long intervalMillis = 5 * 60 * 1000L;

    private Listener listener;

    /**
     * Gates only registerReceiver2 and addCacheEntry; onPackageChanged and preloadPage still run
     * when this is false.
     */
    private boolean enabled = true;

    // 维护栈
    private final LinkedList<String> activityStack = new LinkedList<>();

    /**
     * Starts false, so the app counts as foreground before any lifecycle callback has run.
     */
    private boolean inBackground = false;

    private Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            // Names are deduplicated, so two live instances of the same class share one slot.
            pushActivity(activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {

        }

        @Override
        public void onActivityResumed(Activity activity) {
            // 应用从后台切换到前台
            inBackground = false;
            if (listener != null) {
                listener.onForeground();
            }

            ActivityStateManager.getInstance().onForeground();
            ActivityStateManager.getInstance().setForeground(!inBackground);
            currentActivity = activity;
        }

        // When A starts B, B is created and pushed first, so A's pause is not the top and is
        // ignored; only pausing the top activity counts as going to the background.
        @Override
        public void onActivityPaused(Activity activity) {
            // 应用从前台切换到后台
            if (!isTopActivity(activity)) return;
            inBackground = true;
            if (listener != null) {
                listener.onBackground();
            }
            ActivityStateManager.getInstance().onBackground();
            ActivityStateManager.getInstance().setForeground(!inBackground);
        }

        @Override
        public void onActivityStopped(Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            // Any destroyed activity releases the shared loader, even if the loader was created on
            // a different activity.
            if (cacheLoader != null) {
                cacheLoader.release();
                cacheLoader = null;
            }
            removeActivity(activity);
        }
    };

    /**
     * Insertion order decides which ready entry is shown first; every read and write of this map
     * runs on workHandler.
     */
    private LinkedHashMap<String, CacheEntry> cacheMap = new LinkedHashMap<>();

    /**
     * Started in the constructor; workHandler runs all map work one task at a time on this thread.
     */
    private HandlerThread handlerThread = new HandlerThread(StringDecoder.decode(new byte[]{},250));

    private Handler workHandler;

    private PreloadManager() {
        handlerThread.start();
        workHandler = new Handler(handlerThread.getLooper());
    }

    /**
     * Called by PackageReceiver; the work is posted to the worker thread so the map is only
     * touched there.
     */
    public void onPackageChanged(String packageName) {
        workHandler.post(new SafeRunnable() {
            @Override
            public void safelyRun() {
                if (TextUtils.isEmpty(packageName)) {
                    return;
                }
                CacheEntry cacheEntry = cacheMap.get(packageName);
                if (cacheEntry == null) {
                    return;
                }
                // The entry is marked ready even when nothing is shown now, so a later broadcast
                // for another package can still pick it up.
                cacheEntry.setReady(true);
                long now = System.currentTimeMillis();
                // Strictly greater: with the default of 300000 ms, a preload 2 minutes ago gives
                // false, and the entry is kept ready.
                boolean isUseRealTime = (now - lastSwitchTime) > intervalMillis;
                if (isInForeground() && isUseRealTime) {
                    // 取缓存数据中的第一个数据，且处于已安装状态，且判断是否过期
                    try {
                        // Each ready entry is removed before its age is checked. An entry younger
                        // than 10 * 60 * 1000 = 600000 ms is shown, and the loop stops. An older
                        // entry is dropped and the iterator is rebuilt, because next() on the old
                        // iterator would throw ConcurrentModificationException after the removal.
                        // For example, A is ready and 12 minutes old, B is not ready, and C is
                        // ready and 1 minute old: A is removed, the loop restarts, B is skipped,
                        // and C is removed and shown.
                        Iterator<Map.Entry<String, CacheEntry>> iterator = cacheMap.entrySet().iterator();
                        while (iterator.hasNext()) {
                            Map.Entry<String, CacheEntry> next = iterator.next();
                            CacheEntry value = next.getValue();
                            if (!value.isReady()) {
                                continue;
                            }
                            String key = next.getKey();
                            removeCacheEntry(key);
                            if (System.currentTimeMillis() - value.getTimestamp() <= 10 * 60 * 1000L) {
                                lastSwitchTime = System.currentTimeMillis();
                                preloadPage(key);
                                break;
                            }
                            // 过期条目已移除，重新从头遍历
                            iterator = cacheMap.entrySet().iterator();
                        }
                    } catch (Exception e) {
                        String failMsg = StringDecryptor.decryptString(new byte[] {}, 11) + e.getMessage();
                        LogUtil.error(StringDecryptor.decryptString(new byte[] {}, 29), failMsg);
                    }
                    // 移除广播判断
                    if (cacheMap.size() == 0) {
                        // Reached only inside the foreground-and-interval branch, so an empty map
                        // seen while in the background leaves the receiver registered.
                        unregisterReceiver2();
                    }
                }
            }
        });
    }

    /**
     * Returns the most recently added name, or "" when the list is empty.
     */
    public String getTopActivityName() {
        if (activityStack.isEmpty()) {
            return "";
        }
        return activityStack.getLast();
    }

    public boolean isInBackground() {
        return inBackground;
    }

    public boolean isInForeground() {
        return !inBackground;
    }


    /**
     * Runs on the caller's thread, unlike registration. The count drops before unregistering, so a
     * failed unregister, which is only logged, still lets a later registerReceiver2 register
     * again.
     */
    public void unregisterReceiver2() {
        if (currentActivity == null) {
            return;
        }
        if (receiverCount.get() > 0) {
            receiverCount.decrementAndGet();
            try {
                currentActivity.getApplicationContext().unregisterReceiver(receiver);
            } catch (Exception e) {
                LogUtil.error(TAG, StringDecryptor.decryptString(new byte[] {}, 106));
            }
        }
    }

    private void removeCacheEntry(String key) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        cacheMap.remove(key);
    }

    /**
     * An empty stack, a null activity or an empty simple name (as for anonymous classes) returns
     * true, so that pause is treated as going to the background.
     */
    public boolean isTopActivity(Activity activity) {
        // 栈为空或取不到类名时，视为栈顶
        if (activityStack.size() == 0 || activity == null || activity.getClass() == null
                || TextUtils.isEmpty(activity.getClass().getSimpleName())) {
            return true;
        }
        String packageName = activity.getClass().getSimpleName();
        // Despite its name, the variable holds the activity's simple class name, which is compared
        // with the last name in the list.
        return packageName.equals(activityStack.get(activityStack.size() - 1));
    }

    /**
     * Returns "" when there is no current activity or the package lookup throws, and preloadPage
     * then shows nothing.
     */
    private String getAppLabel(String packageName) {
        if (currentActivity == null) {
            return "";
        }
        PackageManager pm = currentActivity.getApplicationContext().getPackageManager();
        try {
            ApplicationInfo ai = pm.getApplicationInfo(packageName, 0);
            if (ai != null) {
                return pm.getApplicationLabel(ai).toString();
            }
        } catch (Exception e) {
        }
        return "";
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    public void registerLifecycle(Application application) {
        if (application == null) {
            return;
        }
        application.registerActivityLifecycleCallbacks(lifecycleCallbacks);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Because names are deduplicated, destroying one of two same-class instances removes the slot
     * both shared.
     */
    private void removeActivity(Activity activity) {
        if (activity != null && activity.getClass() != null && !TextUtils.isEmpty(activity.getClass().getSimpleName())) {
            activityStack.remove(activity.getClass().getSimpleName());
        }
    }

    /**
     * Returns the live internal list, so changes made by callers alter the stack that
     * isTopActivity reads.
     */
    public LinkedList<String> getActivityStack() {
        return activityStack;
    }

    private void pushActivity(Activity activity) {
        if (activity != null && activity.getClass() != null && !TextUtils.isEmpty(activity.getClass().getSimpleName())) {
            String activityName = activity.getClass().getSimpleName();
            if (!activityStack.contains(activityName)) {
                activityStack.add(activityName);
            }
        }
    }

    /**
     * Public, so direct callers bypass the interval and expiry checks; the loader is built on the
     * main thread around the activity.
     */
    public void preloadPage(String packageName) {
        if (currentActivity == null) {
            return;
        }
            mainHandler.post(new SafeRunnable() {
                @Override
                public void safelyRun() {
                    try {
                        String actLabel = getAppLabel(packageName);
                        if (TextUtils.isEmpty(actLabel)) {
                            return;
                        }
                        // Releasing the old loader first keeps at most one loader alive.
                        if (cacheLoader != null) {
                            cacheLoader.release();
                        }
                        // Reads currentActivity when the task runs, which may be a later activity
                        // than the one checked on entry.
                        cacheLoader = new CacheLoader(currentActivity);
                        cacheLoader.show(packageName, actLabel);
                    } catch (Exception e) {
                        LogUtil.error(StringDecryptor.decryptString(new byte[] {}, 24), StringDecoder.decode(new byte[] {},80));
                    }

                }
            });
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void registerReceiver2() {
        // A resumed activity is needed because its application context registers the receiver; the
        // count check inside the task makes repeated calls register once.
        if (!enabled || currentActivity == null) {
            return;
        }
        workHandler.post(new SafeRunnable() {
            @Override
            public void safelyRun() {
                if (receiverCount.get() == 0) {
                    // 订阅广播
                    receiverCount.incrementAndGet();
                    IntentFilter filter = new IntentFilter();
                    filter.addAction(StringDecryptor.decryptString(new byte[] {}, 111));
                    filter.addDataScheme(StringDecryptor.decryptString(new byte[] {}, 238));
                    receiver = new PackageReceiver();
                    try {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            // The application context is used so the registration outlives the
                            // current activity.
                            currentActivity.getApplicationContext().registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
                        } else {
                            currentActivity.getApplicationContext().registerReceiver(receiver, filter);
                        }
                    } catch (Exception e) {
                        LogUtil.error(StringDecoder.decode(new byte[] {},20), StringDecryptor.decryptString(new byte[]{}, 71));
                    }
                }
            }
        });
    }

    public void setIntervalMillis(long intervalMillis) {
        // Negative values are ignored; 0 lets any broadcast after the last preload millisecond
        // trigger a new one.
        if (intervalMillis < 0) {
            return;
        }
        this.intervalMillis = intervalMillis;
    }

    // 手动添加包名到缓存列表，不预先加载缓存
    public void addCacheEntry(String packageName) {
        // A duplicate keeps its original timestamp and ready flag, so adding it again does not
        // restart its 10-minute window.
        if (!enabled) {
            return;
        }
        workHandler.post(new SafeRunnable() {
            @Override
            public void safelyRun() {
                if (TextUtils.isEmpty(packageName)) {
                    return;
                }
                CacheEntry cacheEntry = cacheMap.get(packageName);
                // 做判重
                if (cacheEntry != null) {
                    return;
                }
                // 如果没有缓存，更新数据
                cacheEntry = new CacheEntry();
                cacheEntry.setKey(packageName);
                // This timestamp starts the 600000 ms expiry checked in onPackageChanged; the time
                // the entry became ready plays no part.
                cacheEntry.setTimestamp(System.currentTimeMillis());
                cacheEntry.setReady(false);
                cacheMap.put(packageName, cacheEntry);
            }
        });

    }
}
