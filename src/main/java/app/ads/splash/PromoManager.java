/*
 * Keeps the promo state in static fields backed by the "promo" prefs file. The day's shown count
 * is restored, reset when the day of the year changes, raised by trackEvent and checked by
 * shouldShowPromo. Exit callbacks are stored per type, with one general fallback.
 */
package app.ads.splash;

import android.app.Activity;
import android.util.SparseArray;

import java.util.Calendar;
import java.util.HashSet;

import org.json.JSONException;
import org.json.JSONObject;

import app.util3.LogUtil;
import app.util3.PrefsStore;
import app.util3.UiThread;
import app.version.listener.IntCallback;

/** State of the promo (splash and exit) ads: whether they are on, the day's count, exit callbacks. */
public final class PromoManager {
    private static final String FILE = "promo";
    public static boolean enabled;
    public static int shownToday;
    private static IntCallback callback;
    private static final SparseArray<IntCallback> callbacks = new SparseArray<>();
    private static final HashSet<String> specialKeys = new HashSet<>();

    public static void initialize() {
        shownToday = PrefsStore.loadInt(FILE, "shown", 0);
    }

    public static void resetDailyCounterIfNeeded() {
        int today = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
        // The stored day defaults to -1, so the very first call also resets the count.
        if (PrefsStore.loadInt(FILE, "day", -1) != today) {
            PrefsStore.saveInt(FILE, "day", today);
            PrefsStore.saveInt(FILE, "shown", 0);
            shownToday = 0;
        }
    }

    /**
     * adConfig and adType are not read. With enabled true, shownToday 1 and isRetry false, the
     * result is false.
     */
    public static boolean shouldShowPromo(boolean isRetry, String adConfig, String adType) {
        return enabled && (isRetry || shownToday == 0);
    }

    public static int getWaitTime(String adConfig, String adType) {
        try {
            // For example, adConfig {"splash":3} with adType "splash" gives 3. A missing type or
            // text that is not JSON gives 0.
            return new JSONObject(adConfig).optInt(adType, 0);
        } catch (JSONException | NullPointerException e) {
            return 0;
        }
    }

    public static void trackEvent(int eventType, String eventData) {
        // Every event counts, whatever its type, and the count is saved at once so that initialize
        // restores it.
        shownToday++;
        PrefsStore.saveInt(FILE, "shown", shownToday);
        LogUtil.debug(SplashAdController.TAG, "promo event " + eventType + " " + eventData);
    }

    public static void setCallback(IntCallback cb) {
        callback = cb;
    }

    public static void registerCallback(IntCallback cb, int type) {
        callbacks.put(type, cb);
    }

    /** Calls the exit callback registered for the type on the main thread. */
    public static void scheduleExit(Activity activity, final int type, String key, String context) {
        if (key != null) {
            specialKeys.add(key);
        }
        UiThread.post4(new Runnable() {
            @Override
            public void run() {
                // The lookup runs when the posted task runs. The type's own callback wins, and the
                // general callback stands in when that type has none.
                IntCallback cb = callbacks.get(type, callback);
                if (cb != null) {
                    cb.onCode(type);
                }
            }
        });
    }

    public static boolean isSpecialKey(String key) {
        return specialKeys.contains(key);
    }

    public static JSONObject toJson(String key, boolean extra) {
        JSONObject json = new JSONObject();
        try {
            json.put("key", key);
            json.put("extra", extra);
            json.put("shown", shownToday);
        } catch (JSONException ignored) {
        }
        return json;
    }
}
