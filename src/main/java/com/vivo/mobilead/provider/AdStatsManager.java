/*
 * Lazily builds one shared manager that fetches identifiers (device id, oaid, vaid, aaid) on a
 * background HandlerThread and keeps them in static caches. A fetch method that finds its cache
 * empty posts a message with what 11 to the worker handler and blocks on the shared lock for up to
 * 2000 ms. The handler queries the store, writes the cache, counts the result and notifies the
 * lock. Success and failure counters per kind build up in static fields, and every 600 seconds
 * they are inserted into the store under kind 7 and reset. Content observers, registered at most
 * once per kind, re-post the same query when the watched data changes.
 */
package com.vivo.mobilead.provider;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.SystemClock;

import org.dranetix.com.vivo.identifier.DataBaseOperation;

import java.lang.reflect.Method;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public class AdStatsManager {
    /**
     * Singleton assigned once under the class monitor in getInstance; volatile so the unlocked
     * first check of the double-checked pattern sees a fully built object.
     */
    private volatile static AdStatsManager instance = null;
    /**
     * Set by the first getInstance call that has a non-null context; contexts passed later are
     * ignored.
     */
    private static Context appContext;

    /**
     * Query and insert target for both the worker handler and the report task; it is created in
     * the constructor, so it stays null until getInstance succeeds.
     */
    private volatile static DataBaseOperation store = null;


    /**
     * Slots 0, 1 and 2 count results returned by fetchDeviceId, fetchOaid and fetchVaid, while
     * slots 8, 9 and 10 count results written by the worker handler; recordCount increments them
     * and the report task zeroes them.
     */
    private static int successCount0 = 0;
    private static int failCount0 = 0;

    private static int successCount1 = 0;
    private static int failCount1 = 0;


    private static int successCount2 = 0;
    private static int failCount2 = 0;




    private static int successCount8 = 0;
    private static int failCount8 = 0;

    private static int successCount9 = 0;
    private static int failCount9 = 0;


    private static int successCount10 = 0;
    private static int failCount10 = 0;

    /**
     * Caches written by the worker handler through the set methods and read by the fetch methods
     * after their wait.
     */
    private static String cachedDeviceId;
    private static String cachedOaid;

    private static String cachedVaid;

    private static String cachedAaid;

    /**
     * Latched result of checkEnabled: once true it stays true, while false makes every isEnabled
     * call run the check again.
     */
    private static boolean initialized;

    /**
     * One observer per kind (0, 1, 2), created at most once in registerObserver; a non-null value
     * means its URI is already watched.
     */
    private static SettingsObserver deviceObserver;

    private static SettingsObserver oaidObserver;

    private static SettingsObserver packageObserver;

    /**
     * Looper that runs every store query, so a calling thread only blocks on the lock instead of
     * running the query itself.
     */
    private static HandlerThread workerThread;

    private static Handler workerHandler;




    /**
     * Monitor shared by sendAndWait, which waits on it, and the worker handler, which notifies it
     * after each message with what 11.
     */
    private static Object lock = new Object();


    /**
     * 构造器中启动工作线程，创建数据访问对象并读取版本号
     */
    private AdStatsManager() {
        // The handler must exist before any fetch posts to it, and store must exist before the
        // first queued query runs.
        initWorkerThread();
        store = new DataBaseOperation(appContext);
        getVersionCode(appContext);
    }

    public static int getSuccessCount0() {
        return successCount0;
    }

    public static int getFailCount0() {
        return failCount0;
    }

    public static int getFailCount10() {
        return failCount10;
    }

    public static int getFailCount8() {
        return failCount8;
    }

    public static DataBaseOperation getStore() {
        return store;
    }

    public static String getCachedDeviceId() {
        return cachedDeviceId;
    }

    public static String getCachedOaid() {
        return cachedOaid;
    }

    public static String getCachedVaid() {
        return cachedVaid;
    }

    public static int getSuccessCount8() {
        return successCount8;
    }

    public static Object getLock() {
        return lock;
    }

    public static int getFailCount9() {
        return failCount9;
    }

    public static int getSuccessCount1() {
        return successCount1;
    }

    public static int getFailCount1() {
        return failCount1;
    }

    public static int getSuccessCount9() {
        return successCount9;
    }

    public static int getSuccessCount2() {
        return successCount2;
    }

    public static int getFailCount2() {
        return failCount2;
    }


    public static int getSuccessCount10() {
        return successCount10;
    }


    /* 验证是否开启 */
    private static void checkEnabled() {
        // Enabled only when the first property read equals its expected constant or, failing that,
        // the second property read equals another constant; otherwise initialized stays false.
        boolean enabled = true;
        String propKey = StringDecryptor.decryptString(new byte[]{}, 23);
        String propDefault = StringDecoder.decode(new byte[]{}, 28);
        // invokeReflective returns the given default if the reflective call throws, so in that
        // case the default is what gets compared.
        String flag = invokeReflective(propKey, propDefault);
        if (!StringDecoder.decode(new byte[]{}, 183).equals(flag)) {
            String fallbackKey = StringDecryptor.decryptString(new byte[]{}, 114);
            String fallbackDefault = StringDecoder.decode(new byte[]{}, 67);
            flag = invokeReflective(fallbackKey, fallbackDefault);
            if (!(StringDecoder.decode(new byte[]{}, 203).equals(flag))) {
                enabled = false;
            }
        }
        initialized = enabled;
    }

    /**
     * 初始化工作线程，在其中查询设备id、oaid、vaid、aaid等信息
     * 不要用ui线程，否则可能会出现卡顿
     */
    private static void initWorkerThread() {
        workerThread = new HandlerThread(StringDecryptor.decryptString(new byte[]{}, 77));
        workerThread.start();
        // Handler bound to the worker looper; each message carries a kind and an optional package
        // name in its Bundle.
        workerHandler = new Handler(workerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Only what 11, set by sendMessage, does any work; every other code is just
                // logged.
                if (msg.what == 11) {
                    int type = msg.getData().getInt(StringDecoder.decode(new byte[]{}, 69));
                    String callerPkg = msg.getData().getString(StringDecryptor.decryptString(new byte[]{}, 222));
                    try {
                        // The query may throw; the catch below still lets the notify run, so a
                        // waiting caller is released early instead of after its full timeout.
                        String clientId = getStore().queryValue(type, callerPkg);
                        // For kinds 1 and 2 a null result leaves the previous cache untouched,
                        // while kinds 0 and 4 overwrite their cache even with null; kinds 3 and 5
                        // only pass the value through without caching or counting.
                        switch (type) {
                            case 0:
                                setCachedDeviceId(clientId);
                                //要放在setCachedDeviceId之后
                                recordEvent(8, AdStatsManager.getCachedDeviceId());
                                break;
                            case 1:
                                if (clientId != null) {
                                    clientId = setOaid(clientId);
                                } else {
                                    LogUtil.logError(StringDecoder.decode(new byte[]{}, 211), StringDecryptor.decryptString(new byte[]{}, 155));
                                }
                                //要放在setCachedOaid之后
                                recordEvent(9, AdStatsManager.getCachedOaid());
                                break;
                            case 2:
                                if (clientId != null) {
                                    clientId = setVaid(clientId);
                                } else {
                                    LogUtil.logError(StringDecoder.decode(new byte[]{}, 105), StringDecoder.decode(new byte[]{}, 242));
                                }
                                //要放在setCachedVaid之后
                                recordEvent(10, AdStatsManager.getCachedVaid());
                                break;
                            case 3:
                                if (clientId != null) {
                                    clientId = sanitizeValue(clientId);
                                } else {
                                    LogUtil.logError(StringDecoder.decode(new byte[]{}, 124), StringDecryptor.decryptString(new byte[]{}, 216));
                                }
                                break;
                            case 4:
                                clientId = setAaid(clientId);
                                break;
                            case 5:
                                if (clientId != null) {
                                    clientId = sanitizeResult(clientId);
                                } else {
                                    LogUtil.logError(StringDecryptor.decryptString(new byte[]{}, 35), StringDecoder.decode(new byte[]{}, 151));
                                }
                            default:
                                break;
                        }
                    } catch (Exception e) {
                        LogUtil.logError(StringDecoder.decode(new byte[]{}, 229), StringDecoder.decode(new byte[]{}, 38)+ e.toString());
                    }
                    // Runs for every message with what 11, whether the query succeeded or failed;
                    // for messages posted by an observer nobody is waiting, and the notify has no
                    // effect.
                    synchronized (AdStatsManager.getLock()) {
                        AdStatsManager.getLock().notify();
                    }

                } else {
                    LogUtil.logError(StringDecryptor.decryptString(new byte[]{}, 50), StringDecryptor.decryptString(new byte[]{}, 221));
                }
            }
        };
    }

    public static boolean isEnabled() {
        // The check repeats on each call until it succeeds, after which true is returned without
        // checking again.
        if (!initialized) {
            checkEnabled();
        }
        return initialized;
    }

    public static String setOaid(String clientId) {
        cachedOaid = clientId;
        return clientId;
    }

    /**
     * Each counter setter returns its argument, so the report task can chain them and pass a
     * single 0 through the whole chain.
     */
    public static int setSuccessCount0(int i) {
        successCount0 = i;
        return i;
    }

    public static int setFailCount10(int i) {
        failCount10 = i;
        return i;
    }

    public static int setFailCount0(int i) {
        failCount0 = i;
        return i;
    }

    public static int setFailCount8(int i) {
        failCount8 = i;
        return i;
    }

    public static String setAaid(String clientId) {
        cachedAaid = clientId;
        return clientId;
    }


    public static int setFailCount9(int i) {
        failCount9 = i;
        return i;
    }


    public static int setSuccessCount1(int i) {
        successCount1 = i;
        return i;
    }

    public static int setFailCount1(int i) {
        failCount1 = i;
        return i;
    }

    public static int setSuccessCount9(int i) {
        successCount9 = i;
        return i;
    }

    public static int setSuccessCount2(int i) {
        successCount2 = i;
        return i;
    }

    public static int setFailCount2(int i) {
        failCount2 = i;
        return i;
    }

    public static int setSuccessCount10(int i) {
        successCount10 = i;
        return i;
    }

    public static int setSuccessCount8(int i) {
        successCount8 = i;
        return i;
    }

    /**
     * Joins four numbers with three fixed separators in the order fetch success, fetch fail,
     * handler success, handler fail; for example (3, 1, 2, 0) gives 3, separator, 1, separator, 2,
     * separator, 0.
     */
    private String formatCounts(int successAll0, int failAll0, int successAll1, int failAll1) {
        return new StringBuffer().append(successAll0).append(StringDecoder.decode(new byte[]{}, 167)).append(failAll0).append(StringDecryptor.decryptString(new byte[]{}, 150)).append(successAll1).append(StringDecoder.decode(new byte[]{}, 47)).append(failAll1).toString();
    }

    public static String setCachedDeviceId(String clientId) {
        cachedDeviceId = clientId;
        return clientId;
    }

    public static String setVaid(String clientId) {
        cachedVaid = clientId;
        return clientId;
    }

    /**
     * Returns its argument unchanged.
     */
    public static String sanitizeValue(String clientId) {
        return clientId;
    }

    /**
     * 在开启时获取单例对象，并且开启定时上报的任务
     */
    public static AdStatsManager getInstanceIfEnabled(Context context) {
        // When disabled, null is returned before the singleton is touched, so no worker thread or
        // report task is started.
        if (!isEnabled()) {
            return null;
        }
        return getInstance(context);
    }

    /**
     * 获取单例对象，并且开启定时上报的任务
     */
    public static AdStatsManager getInstance(Context context) {
        // With no stored context, a null argument yields null; the application context is
        // preferred so the singleton does not keep a shorter-lived context alive.
        if (appContext == null) {
            if (context == null) {
                return null;
            }
            Context appCtx = context.getApplicationContext();
            appContext = appCtx != null ? appCtx : context;
        }
        // Double-checked locking: the report task is started inside the lock, so it is scheduled
        // exactly once, for the single instance.
        if (instance == null) {
            synchronized (AdStatsManager.class) {
                if (instance == null) {
                    instance = new AdStatsManager();
                    instance.startReportTask();
                }
            }
        }
        return instance;
    }

    /**
     * Reads the versionCode of a fixed package with flags 0; if that package is not installed the
     * result is 0.
     */
    private static int getVersionCode(Context context) {
        PackageManager pm = context.getPackageManager();
        int versionCode = 0;
        try {
            versionCode = pm.getPackageInfo(StringDecryptor.decryptString(new byte[]{}, 24), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * 记录获取结果的成功/失败计数
     *
     * @param type   【0】deviceId【1】oaId【2】vaId
     * @param result 获取结果，为null时计为失败
     */
    public static void recordEvent(int type, String result) {
        recordCount(type, result);
    }

    /**
     * A non-null result counts as success and null as failure; kinds other than 0, 1, 2, 8, 9 and
     * 10 are ignored, so recordCount(9, "x") raises successCount9 by one and recordCount(4, "x")
     * changes nothing.
     */
    private static void recordCount(int type, String result) {
        switch (type) {
            case 0:
                if (result != null) {
                    successCount0++;
                } else {
                    failCount0++;
                }
                break;

            case 1:
                if (result != null) {
                    successCount1++;
                } else {
                    failCount1++;
                }
                break;

            case 2:
                if (result != null) {
                    successCount2++;
                } else {
                    failCount2++;
                }
                break;
            case 8:
                if (result != null) {
                    successCount8++;
                } else {
                    failCount8++;
                }
                break;
            case 9:
                if (result != null) {
                    successCount9++;
                } else {
                    failCount9++;
                }
                break;
            case 10:
                if (result != null) {
                    successCount10++;
                } else {
                    failCount10++;
                }
                break;
            //7 is report
            default:
                break;
        }
    }

    /**
     * 启动定时任务
     * 每600秒上报一次各类标识的成功/失败计数，上报后清零
     */
    private void startReportTask() {
        // Single-thread scheduler: the first run comes 600 s after start, and each later run 600 s
        // after the previous run ends.
        ScheduledExecutorService executor = Executors.newScheduledThreadPool(1);
        executor.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                // Each sum groups one identifier's fetch and handler counters; when all of them
                // are zero nothing is written and nothing is reset.
                int sumAll0 = successCount0 + failCount0 + successCount8 + failCount8;
                int sumAll1 = successCount1 + failCount1 + successCount9 + failCount9;
                int sumAll2 = successCount2 + failCount2 + successCount10 + failCount10;
                int sumAll = sumAll0 + sumAll1 + sumAll2;
                if (sumAll > 0) {
                    ContentValues[] values = new ContentValues[1];
                    ContentValues value = new ContentValues();
                    String deviceIdCounts = formatCounts(successCount0, failCount0, successCount8, failCount8);
                    value.put(StringDecoder.decode(new byte[]{}, 238), deviceIdCounts);
                    String oaidCounts = formatCounts(successCount1, failCount1, successCount9, failCount9);
                    value.put(StringDecryptor.decryptString(new byte[]{}, 119), oaidCounts);
                    String vaidCounts = formatCounts(successCount2, failCount2, successCount10, failCount10);
                    value.put(StringDecoder.decode(new byte[]{}, 233), vaidCounts);
                    values[0] = value;
                    // All three kinds share one row in a one-element array, inserted under kind 7.
                    getStore().insertValues(7, StringDecryptor.decryptString(new byte[]{}, 106), values);
                    // The innermost call returns 0, which each outer setter stores and passes on,
                    // so these two lines zero all twelve counters after the insert.
                    setSuccessCount0(setFailCount0(setSuccessCount1(setFailCount1(setSuccessCount2(setFailCount2(0))))));
                    setSuccessCount8(setFailCount8(setSuccessCount9(setFailCount9(setSuccessCount10(setFailCount10(0))))));
                }
            }
        }, 600, 600, TimeUnit.SECONDS);
    }

    /**
     * 【同步方法】获取设备id
     * 1.本地有直接返回
     * 2.本地没有，通过工作线程查询并写入缓存，同时注册监听以在数据变化时更新缓存
     *
     * @return 设备id，可能为null
     */
    public String fetchDeviceId() {
        // A cache hit returns at once and counts as a success in slot 0, with no query.
        if (cachedDeviceId != null) {
            recordCount(0, cachedDeviceId);
            return cachedDeviceId;
        }
        // sync read into db and cache
        sendAndWait(0, null);
        // register db observer to renew cache on changes to database
        if (deviceObserver == null) {
            // Registered only after the first miss, so later data changes refresh the cache in the
            // background.
            registerObserver(appContext, 0, null);
        }
        // Counts the result after the wait: if the cache is still null after a timeout or a failed
        // query, it counts as a failure.
        recordCount(0, cachedDeviceId);
        return cachedDeviceId;
    }

    /**
     * 【同步方法】获取aaid
     *
     * @return aaid，可能为null
     */
    public String fetchAaid() {
        // Unlike the other fetches, this one always queries and has no cache check, observer or
        // counter.
        sendAndWait(4, null);
        // cachedAaid 即为结果，而已在handler中更新
        return cachedAaid;
    }

    /**
     * 【同步方法】获取oaid
     *
     * @return oaid，可能为null
     */
    public String fetchOaid() {
        // Same pattern as fetchDeviceId, except that the handler leaves the cache unchanged when
        // its query returns null.
        if (cachedOaid != null) {
            recordCount(1, cachedOaid);
            return cachedOaid;
        }
        // sync read into db and cache
        sendAndWait(1, StringDecoder.decode(new byte[]{}, 87));
        // register db observer to renew cache on changes to database
        if (oaidObserver == null) {
            // The observed URI is a fixed prefix plus this package argument, not the app's own
            // package name.
            registerObserver(appContext, 1, StringDecoder.decode(new byte[]{}, 221));
        }
        recordCount(1, cachedOaid);
        // cachedOaid 即为结果，而已在handler中更新
        return cachedOaid;
    }

    /**
     * 【同步方法】获取vaid
     *
     * @return vaid，可能为null
     */
    public String fetchVaid() {
        if (cachedVaid != null) {
            recordCount(2, cachedVaid);
            return cachedVaid;
        }
        // Kind 2 uses this app's own package name both as the query argument and, in
        // registerObserver, as the suffix of the watched URI.
        sendAndWait(2, appContext.getPackageName());
        if (packageObserver == null) {
            registerObserver(appContext, 2, appContext.getPackageName());
        }
        recordCount(2, cachedVaid);
        return cachedVaid;
    }

    private void sendAndWait(int type, String pkg) {
        // The message is posted while holding lock, so the handler's synchronized notify cannot
        // run until wait releases the monitor, and the wakeup cannot be missed.
        synchronized (lock) {
            sendMessage(type, pkg);
            long st = SystemClock.uptimeMillis();
            try {
                // Returns on notify, on timeout or on a spurious wakeup; there is no loop, so
                // callers must treat the cache as possibly still empty.
                lock.wait(2000);
            } catch (InterruptedException e) {
                LogUtil.logError(StringDecoder.decode(new byte[]{}, 49), StringDecryptor.decryptString(new byte[]{}, 118));
            }
            // An elapsed time of 2000 ms or more marks a timeout, which is only logged and never
            // reported to the caller.
            if (SystemClock.uptimeMillis() - st >= 2000) {
                LogUtil.logInfo(StringDecryptor.decryptString(new byte[]{}, 27), StringDecryptor.decryptString(new byte[]{}, 100));
            }
        }
    }

    /**
     * Also called from SettingsObserver when data changes, in which case nobody waits for the
     * result.
     */
    public void sendMessage(int type, String pkg) {
        Message message = workerHandler.obtainMessage();
        message.what = 11;
        Bundle data = new Bundle();
        data.putInt(StringDecoder.decode(new byte[]{}, 5), type);
        // Only kinds 1, 2 and 6 carry the package string; for the other kinds the key is absent
        // and the handler reads null.
        if(type == 1||type==2||type==6){
            data.putString(StringDecryptor.decryptString(new byte[]{}, 116), pkg);
        }
        message.setData(data);
        workerHandler.sendMessage(message);
    }

    /**
     * Looks up a static two-String method by reflection and calls it with prop and a fixed second
     * argument (not defValue); its result replaces defValue, so a null return yields null. Any
     * exception or error keeps defValue, and a failure while logging is swallowed.
     */
    private static String invokeReflective(String prop, String defValue) {
        try {
            Class<?> configClass = Class.forName(StringDecryptor.decryptString(new byte[]{}, 92));
            Method method = configClass.getMethod(StringDecryptor.decryptString(new byte[]{}, 173), String.class, String.class);
            defValue = (String) method.invoke(configClass, prop, StringDecryptor.decryptString(new byte[]{}, 205));

        } catch (Exception e) {
            try {
                LogUtil.logError(StringDecoder.decode(new byte[]{}, 122), StringDecoder.decode(new byte[]{}, 138)+e.getMessage());
            } catch (Throwable ignored) {
                // 日志失败时仍返回默认值
            }
        } catch (Throwable t) {
            // 其他错误同样返回默认值
        }
        return defValue;
    }

    /**
     * Synchronized on the class, so two threads cannot both register an observer for the same
     * kind. Kind 0 watches a fixed URI and its descendants; kinds 1 and 2 watch exact URIs made
     * from a fixed prefix plus a package name.
     */
    private static synchronized void registerObserver(Context context, int type, String pkg) {
        switch (type) {
            case 0:
                if (deviceObserver == null) {
                    deviceObserver = new SettingsObserver(instance, 0, null);
                    context.getContentResolver().registerContentObserver(Uri.parse(StringDecoder.decode(new byte[]{}, 252)), true, deviceObserver);
                }
                break;
            case 1:
                if (oaidObserver == null) {
                    oaidObserver = new SettingsObserver(instance, 1, pkg);
                    context.getContentResolver().registerContentObserver(Uri.parse(StringDecoder.decode(new byte[]{}, 217) + pkg), false, oaidObserver);
                }
                break;
            case 2:
                if (packageObserver == null) {
                    packageObserver = new SettingsObserver(instance, 2, pkg);
                    context.getContentResolver().registerContentObserver(Uri.parse(StringDecoder.decode(new byte[]{}, 132) + context.getPackageName()), false, packageObserver);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Returns its argument unchanged; kind 5 in the handler calls it without caching the value.
     */
    public static String sanitizeResult(String result) {
        return result;
    }
}
