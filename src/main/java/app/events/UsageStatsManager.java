/*
 * Holds the page timers and forwards event dispatch, listener registration and subscriptions to
 * the EventHub singleton. One PageUsageTimer is created under key 0 in the constructor; pauseAll
 * flushes each timer's elapsed seconds, startAll restamps their clocks, and onPageStop calls reset
 * on them only when the stopped Activity is the one named by SplashOverlayConfig.
 */
package app.events;

import android.app.Activity;
import android.text.TextUtils;

import java.util.HashMap;

import app.ads.limit.OnDataListener;
import app.version.listener.callback.ResultCallback;
import gamesdk.core.framework.base.singleton.SingletonBase;
import app.events2.EventHub;
import app.splash.overlay.SplashOverlayConfig;
import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;
import app.util3.LogUtil;
import app.util3.PrefStore;

public class UsageStatsManager extends SingletonBase {
  /**
   * The constructor puts one timer at key 0, and no method in this class adds more.
   */
  public final HashMap<Integer, PageUsageTimer> pageTimers = new HashMap<>();

  public UsageStatsManager() {
    HashMap<String, String> activeTracers = new HashMap<>();
    HashMap<String, String> counters = new HashMap<>();
    pageTimers.put(0, new PageUsageTimer());
  }

  public static UsageStatsManager getManager() {
    return (UsageStatsManager) getInstance(UsageStatsManager.class);
  }

  public void pauseAll() {
    if (pageTimers.size() <= 0) return;
    for (PageUsageTimer timer : pageTimers.values()) {
      timer.pause();
    }
  }

  public void resumeAll() {
    if (pageTimers.size() <= 0) return;
    for (PageUsageTimer timer : pageTimers.values()) {
      timer.resumeTracking();
    }
  }

  public void event(String eventName, HashMap<String, String> eventData) {
    EventHub.getInstance().dispatchEvent(eventName, eventData);
  }

  public void init() {
    // Only triggers EventHub.safeDispatch; no timer is started here.
    EventHub.getInstance().safeDispatch();
  }

  public void startAll() {
    if (pageTimers.size() <= 0) return;
    for (PageUsageTimer timer : pageTimers.values()) {
      timer.start();
    }
  }

  public void onPageStop(Activity activity) {
    if (activity == null) {
      return;
    }
    // TextUtils.equals treats two nulls as equal, so a null local class name would match a null
    // configured name.
    if (TextUtils.equals(activity.getLocalClassName(), SplashOverlayConfig.getInstance().getActivityName())
            && pageTimers.size() > 0) {
      LogUtil.logDebug(StringDecoder.decode(new byte[] {}, 221), StringDecryptor.decryptString(new byte[] {}, 38));
      for (PageUsageTimer timer : pageTimers.values()) {
        timer.reset();
      }
    }
  }

  public void saveCounter(int count) {
    // Overwrites the stored value with count rather than adding to it.
    PrefStore.putInt(StringDecoder.decode(new byte[] {}, 159), count);
  }

  public void registerListener(ResultCallback callback) {
    EventHub.getInstance().addListener(callback);
  }

  public void subscribe(String eventName, OnDataListener previewListener) {
    EventHub.getInstance().register(eventName, previewListener);
  }
}
