/*
 * Keeps a key-value configuration cached in an IdPreferenceStore and decides on each refresh call
 * whether the cache is fresh enough or must be fetched from the server. The single instance, held
 * by InstanceHolder, needs init before any other call, because init creates the store, the
 * listener list and the main-thread handler. Listeners queued by refresh run on the main thread
 * through notifyListeners and are then dropped. This happens at once when the cache counts as
 * configured, or after fetchRemote's request succeeds or fails.
 */
package com.vivo.unionsdk.cache;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.vivo.unionsdk.AccountPrefs;
import com.vivo.unionsdk.ResourceLookup;
import com.vivo.unionsdk.auth.AccountCookieManager;
import com.vivo.unionsdk.network.DataLoadError;
import com.vivo.unionsdk.network.DataLoadListener;
import com.vivo.unionsdk.network.DataParser;
import com.vivo.unionsdk.network.DataRequest;
import com.vivo.unionsdk.network.DataResult;
import com.vivo.unionsdk.utils.LOG;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

/**
 * Network configuration
 */
public class CacheManager {

    private Context context;
    private IdPreferenceStore store;
    private Handler handler;
    private List<RefreshListener> listeners;
    private boolean mLoading;
    /**
     * Turns the stored refresh interval, counted in units, into milliseconds: one unit is 60000
     * ms, so the default of 60 units gives one hour.
     */
    private static long unitMillis = 60 * 1000;
    /**
     * Used when the store holds no interval; it is multiplied by unitMillis only after a
     * successful parse.
     */
    private static long defaultIntervalUnits = 60;

    private CacheManager() {
    }

    public static CacheManager getInstance() {
        return CacheManager.InstanceHolder.getInstance();
    }

    /**
     * Must run before getValue or refresh, or their use of store and handler fails; the
     * application context lets the singleton keep an app-wide context rather than the caller's.
     */
    public void init(Context context) {
        this.context = context.getApplicationContext();
        store = new IdPreferenceStore(this.context);
        listeners = new Vector<>();
        handler = new Handler(Looper.getMainLooper());
    }

    public String getValue(String key, String defaultValue) {
        return store.getValue(key, defaultValue);
    }

    /**
     * Queues the listener, then treats the cache as configured when the key appears in the stored
     * id list or the last refresh is younger than the stored interval; a configured cache only
     * notifies, otherwise a fetch starts.
     */
    public void refresh(String key, RefreshListener listener) {
        String msg = StringDecoder.decode(new byte[]{}, 87) + key;
        LOG.i(StringDecoder.decode(new byte[]{}, 54), msg);

        boolean configed = false;
        if (listener != null) {
            listeners.add(listener);
        }

        String allIds = store.getValue(StringDecryptor.decode(new byte[]{}, 52), "");
        // This is a plain substring test on the stored list; an empty or null key never counts as
        // configured here.
        if (!TextUtils.isEmpty(key) && allIds.contains(key)) {
            LOG.i(StringDecoder.decode(new byte[]{}, 145), StringDecryptor.decode(new byte[]{}, 2));
            configed = true;
        } else {
            configed = false;
        }
        long last = AccountPrefs.getInstance(this.context).getLastRefreshTime();
        long refreshInterval = defaultIntervalUnits;
        try {
            // Example: a stored value of 30 becomes 30 * 60000 = 1800000 ms, so with a last
            // refresh ten minutes ago last + 1800000 is still ahead of now and no fetch happens. A
            // non-numeric value throws, skips the time check and leaves configed as the key test
            // set it.
            refreshInterval = Integer.parseInt(
                    store.getValue(StringDecoder.decode(new byte[]{}, 194), String.valueOf(refreshInterval)));
            refreshInterval *= unitMillis;
            msg = StringDecryptor.decode(new byte[]{}, 17) + refreshInterval;
            LOG.i(StringDecoder.decode(new byte[]{}, 71), msg);
            msg = StringDecryptor.decode(new byte[]{}, 95) + last;
            LOG.i(StringDecryptor.decode(new byte[]{}, 35), msg);
            msg = StringDecoder.decode(new byte[]{}, 170) + System.currentTimeMillis();
            LOG.i(StringDecoder.decode(new byte[]{}, 210), msg);
            configed = configed || (last + refreshInterval > System.currentTimeMillis());
        } catch (Exception e) {
            msg = StringDecoder.decode(new byte[]{}, 55) + e;
            LOG.e(StringDecoder.decode(new byte[]{}, 5), msg);
        }
        if (configed) {
            notifyListeners();
        } else {
            // A non-zero last time means earlier data is cached, so listeners get it right away
            // while the fetch runs; on a first run they wait for the fetch result.
            if (last != 0) {
                notifyListeners();
            }
            fetchRemote(key);
        }
    }

    /**
     * Posts to the main thread so listeners run there; the list is cleared after the pass, so a
     * listener added later waits for the next notification.
     */
    private void notifyListeners() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (RefreshListener l : listeners) {
                    l.onRefreshed();
                }
                listeners.clear();
            }
        });
    }

    /**
     * Builds the request parameters from fixed values, the key, the last account and, on API 29
     * and above, a value read from a new store instance, then requests the config URL parsed by
     * JsonMapParser.
     */
    private void fetchRemote(String key) {
        HashMap<String, String> params = new HashMap<>();
        params.put(StringDecryptor.decode(new byte[]{}, 67), StringDecoder.decode(new byte[]{}, 255));
        params.put(StringDecryptor.decode(new byte[]{}, 226), key);
        params.put(StringDecryptor.decode(new byte[]{}, 16), StringDecryptor.decode(new byte[]{}, 202));

        if (Build.VERSION.SDK_INT >= 29) {
            IdPreferenceStore store = new IdPreferenceStore(context);
            String oaid = store.getValue(StringDecoder.decode(new byte[]{}, 74), "");
            params.put(StringDecoder.decode(new byte[]{}, 191), oaid);
        }

        String lastAccount = AccountCookieManager.getInstance(context).getLastAccount();
        params.put(StringDecoder.decode(new byte[]{}, 99), lastAccount);

        DataParser parser = new JsonMapParser(this.context);
        DataRequest.request(ResourceLookup.configUrl, params, new DataLoadListener() {
            @Override
            public void onDataLoadSucceeded(DataResult result) {
                Map<String, String> map = (Map<String, String>) result.getData();
                if (map != null) {
                    // Parsed entries go into the shared store, where getValue and later refresh
                    // calls read them.
                    getStore(CacheManager.this).saveAll(map);
                }
                triggerNotify(CacheManager.this);
                // Only a successful load stamps the refresh time, so after a failure the next
                // refresh call fetches again.
                AccountPrefs.getInstance(getContext(CacheManager.this)).setLastRefreshTime(System.currentTimeMillis());
                setLoading(CacheManager.this, false);
            }

            @Override
            public void onDataLoadFailed(DataLoadError error) {
                String msg = StringDecoder.decode(new byte[]{}, 101) + error.toString();
                LOG.i(StringDecryptor.decode(new byte[]{}, 143), msg);
                // Listeners are still notified on failure, so callers waiting on refresh are
                // released and read whatever the store already held.
                triggerNotify(CacheManager.this);
                setLoading(CacheManager.this, false);
            }
        }, parser);
    }

    public interface RefreshListener {
        void onRefreshed();
    }

    /**
     * These static accessors give the anonymous load listener in fetchRemote access to the
     * instance's fields.
     */
    public static void triggerNotify(CacheManager cacheManager) {
        cacheManager.notifyListeners();
    }

    public static Context getContext(CacheManager cacheManager) {
        return cacheManager.context;
    }

    public static List getListeners(CacheManager cacheManager) {
        return cacheManager.listeners;
    }

    public static IdPreferenceStore getStore(CacheManager cacheManager) {
        return cacheManager.store;
    }

    public static boolean setLoading(CacheManager cacheManager, boolean flag) {
        cacheManager.mLoading = flag;
        return cacheManager.mLoading;
    }

    /**
     * The holder class is initialized by the JVM on first use, so the single instance is created
     * lazily and only once.
     */
    public static class InstanceHolder {

        private static final CacheManager INSTANCE = new CacheManager();

        public static CacheManager getInstance() {
            return INSTANCE;
        }
    }

}
