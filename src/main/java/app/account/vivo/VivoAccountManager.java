/*
 * Wraps the vivo union SDK account flow in a lazily created singleton. Login events from the SDK
 * go first to the callback passed to login and then to the shared callback field. Queued listeners
 * get the token through dispatchToken, which notifies each one once and then drops it. That
 * dispatch runs at once or after a delay, depending on a stored flag. Missed orders are reported
 * back as complete, and the privacy agreement is passed to the SDK at most once, and only after
 * consent is given.
 */
package app.account.vivo;

import android.app.Activity;
import android.content.Context;

import com.vivo.unionsdk.open.MissOrderEventHandler;
import com.vivo.unionsdk.open.OrderResultInfo;
import com.vivo.unionsdk.open.VivoAccountCallback;
import com.vivo.unionsdk.open.VivoUnionSDK;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.config.remote.RemoteConfig;
import app.stats.report.SdkManager;
import app.util3.LogUtil;
import app.util3.MmkvStore;
import app.util3.UiThread;
import app.version.listener.callback.RequestCallback;
import app.version.listener.callback.ResultCallback;
import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public class VivoAccountManager {

  /**
   * Copy-on-write, so dispatchToken can remove entries while iterating without a concurrent
   * modification error; the loop walks a snapshot.
   */
  public CopyOnWriteArrayList<ResultCallback> listeners = new CopyOnWriteArrayList<>();
  public String token;
  public boolean privacyAgreed;
  /**
   * Shared receiver set from outside; it gets every account event after the per-call callback.
   */
  public RequestCallback callback;
  /**
   * Volatile so the double-checked locking in getInstance never publishes a partly built instance.
   */
  public static volatile VivoAccountManager instance;

  public static VivoAccountManager getInstance() {
    if (instance == null) {
      synchronized (VivoAccountManager.class) {
        if (instance == null) {
          instance = new VivoAccountManager();
        }
      }
    }
    return instance;
  }

  /**
   * Each listener present at dispatch time gets the token once and is then removed, so a listener
   * must be added again to hear a later token. Null entries are removed without being called.
   */
  public void dispatchToken(String token) {
    this.token = token;
    // Fall back to the stored token when none was given
    if (token == null || token.isEmpty()) {
      this.token = MmkvStore.getString(StringDecoder.decode(new byte[] {}, 95), "");
    }
    // The field is public and could be reassigned to null from outside.
    if (listeners == null) {
      return;
    }
    for (ResultCallback callback : listeners) {
      if (callback != null) {
        callback.onResult(this.token);
      }
      listeners.remove(callback);
    }

  }

  public boolean isAccountValid() {
    // Valid only when the remote config has JSON and the level is exactly 1; level 2 with JSON
    // gives false.
    int level = RemoteConfig.obtain().getLevel();
    boolean hasJson = RemoteConfig.obtain().hasJson();
    String text = StringDecryptor.decryptString(new byte[] {}, 37) + level
        + StringDecryptor.decryptString(new byte[] {}, 6) + hasJson;
    LogUtil.debugTraced(StringDecryptor.decryptString(new byte[] {}, 0), text);
    return hasJson && level == 1;
  }

  public void registerMissOrderHandler(Context mContext) {
    // The try covers only the registration call; an exception thrown later inside process is not
    // caught here.
    try {
      LogUtil.debugTraced(StringDecryptor.decryptString(new byte[] {}, 115),
          StringDecoder.decode(new byte[] {}, 12));
      VivoUnionSDK.registerMissOrderEventHandler(mContext, new MissOrderEventHandler() {
        @Override
        public void process(List<OrderResultInfo> list) {
          String text = StringDecoder.decode(new byte[] {}, 24) + list;
          LogUtil.debugTraced(StringDecoder.decode(new byte[] {}, 43), text);
          // A null or empty list returns without any report to the SDK.
          if (list == null || list.size() == 0) {
            return;
          }
          ArrayList<String> transNos = new ArrayList<>();
          for (int i = 0; i < list.size(); i++) {
            // Null entries are skipped. If every entry is null, an empty list is still reported
            // below.
            if (list.get(i) != null) {
              String content =
                  StringDecryptor.decryptString(new byte[] {}, 17) + list.get(i).getCpOrderNumber()
                      + StringDecoder.decode(new byte[] {}, 47) + list.get(i).getTransNo();
              LogUtil.debugTraced(StringDecoder.decode(new byte[] {}, 152), content);
              transNos.add(list.get(i).getTransNo());
            }
          }
          String msg =
              StringDecoder.decode(new byte[] {}, 38) + transNos.size();
          LogUtil.debugTraced(StringDecryptor.decryptString(new byte[] {}, 81), msg);
          // Reports every collected transaction number in a single call, flagged true.
          VivoUnionSDK.reportOrderComplete(transNos, true);
        }
      });
    } catch (Throwable t) {
      String msg =
          StringDecoder.decode(new byte[] {}, 139) + t;
      LogUtil.debug(StringDecoder.decode(new byte[] {}, 47), msg);
    }
  }

  public void setToken(String newToken) {
    // Only stores the value; no listener is notified until the next dispatch.
    token = newToken;
  }

  public void addListener(ResultCallback listener) {
    // contains uses equals, so an equal listener is not queued twice.
    if (!listeners.contains(listener)) {
      listeners.add(listener);
    }
    boolean stringCondition = MmkvStore.getBoolean(StringDecoder.decode(new byte[] {}, 171), false);

    // A dispatch notifies every queued listener, not just the one added here.
    if (stringCondition) {
      dispatchToken(token);
    } else {
      // Dispatch later so the token has time to arrive
      UiThread.postDelayed3(new Runnable() {
        @Override
        public void run() {
          dispatchToken(token);
        }
      }, 2000L);
    }
  }

  public void applyPrivacyAgreement(Context context) {
    // Guards against calling onPrivacyAgreed more than once.
    if (privacyAgreed) {
      LogUtil.debugTraced(StringDecryptor.decryptString(new byte[] {}, 110),
          StringDecryptor.decryptString(new byte[] {}, 14));
      return;
    }
    boolean consentGiven = SdkManager.getSharedInstance().isConsentGiven();
    String msg =
        StringDecoder.decode(new byte[] {}, 211) + consentGiven;
    LogUtil.debugTraced(StringDecoder.decode(new byte[] {}, 210), msg);
    // Without consent the flag stays false, so a later call checks again.
    if (consentGiven) {
      LogUtil.debugTraced(StringDecoder.decode(new byte[] {}, 64),
          StringDecoder.decode(new byte[] {}, 25));
      privacyAgreed = true;
      VivoUnionSDK.onPrivacyAgreed(context);
    }

  }

  // Returns the given account info unchanged
  public static AccountInfo retainAccountInfo(AccountInfo accountInfo) {
    return accountInfo;
  }

  public void login(Activity activity, RequestCallback requestCallback) {
    LogUtil.debugTraced(StringDecryptor.decryptString(new byte[] {}, 225),
        StringDecoder.decode(new byte[] {}, 49));
    // Each login call registers a new callback with the SDK for the given activity.
    VivoUnionSDK.registerAccountCallback(activity, new VivoAccountCallback() {
      @Override
      public void onVivoAccountLogin(String openId, String authToken, String userName) {
        String msg =
            StringDecoder.decode(new byte[] {}, 138) + (authToken == null ? null : "***");
        LogUtil.debugTraced(StringDecryptor.decryptString(new byte[] {}, 32), msg);
        AccountInfo accountInfo = new AccountInfo();
        accountInfo.setAuthToken(authToken);
        accountInfo.setUserName(userName);
        accountInfo.setOpenId(openId);
        // The returned value is discarded; the AccountInfo is used only here.
        retainAccountInfo(accountInfo);
        if (requestCallback != null) {
          requestCallback.onData(openId, authToken, userName);
        }
        if (callback != null) {
          callback.onData(openId, authToken, userName);
        }
      }

      @Override
      public void onVivoAccountLogout(int code) {
        String msg =
            StringDecryptor.decryptString(new byte[] {}, 240) + code;
        LogUtil.logDebug(StringDecryptor.decryptString(new byte[] {}, 60), msg);
        if (requestCallback != null) {
          requestCallback.onCode(code);
        }
        if (callback != null) {
          callback.onCode(code);
        }
      }

      @Override
      public void onVivoAccountLoginCancel() {
        LogUtil.logDebug(StringDecoder.decode(new byte[] {}, 157),
            StringDecoder.decode(new byte[] {}, 78));
        if (requestCallback != null) {
          requestCallback.onStart();
        }
        if (callback != null) {
          callback.onStart();
        }
      }
    });
  }
}
