/*
 * Tracks one process-wide login state and hands login results to callbacks registered per activity
 * class. init stores the application context, package name and app type, then hooks activity
 * lifecycle callbacks on the Application. Those callbacks keep the current activity and a
 * resumed-per-class map up to date, and drop a class's callback when one of its activities is
 * destroyed. dispatchLoginResult saves a logged-in flag and the uid, then calls every registered
 * callback with login, logout or cancel and reports an event. init has to run first: until then
 * mContext is null, and dispatchLoginResult skips the preference write.
 */
package com.vivo.unionsdk.auth;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.vivo.sdkplugin.params.CallParams;
import com.vivo.unionsdk.ActivityFilter;
import com.vivo.unionsdk.SdkConfig;
import com.vivo.unionsdk.cmd.JumpUtils;
import com.vivo.unionsdk.open.VivoAccountCallback;
import com.vivo.unionsdk.open.VivoConfigInfo;
import com.vivo.unionsdk.report.ReportHelper;
import com.vivo.unionsdk.utils.LOG;

import java.util.HashMap;
import java.util.Map;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public class LoginManager {
    private static LoginManager mInstance;
    private Context mContext;
    private CallParams mUserInfo;
    /**
     * Keyed by canonical class name, so each activity class holds one callback and a later
     * registration from the same class replaces it. The map is created lazily and stays null until
     * the first registerCallback.
     */
    private HashMap<String, VivoAccountCallback> mCallbacks = null;
    /**
     * Set only when a resumed activity passes ActivityFilter, and cleared only when that same
     * instance is destroyed.
     */
    private Activity mCurrentActivity = null;
    /**
     * Only a filtered onActivityResumed sets this true. Any other lifecycle event from any
     * activity resets it to false.
     */
    private boolean mLoginActive = false;
    /**
     * Entries are never removed; a pause writes FALSE instead. Because the key is the class name,
     * instances of the same class share one entry.
     */
    private HashMap<String, Boolean> mResumedActivityMap = new HashMap<>();
    private String packageName;
    private int type;

    /**
     * Returns true if any tracked class is marked resumed. After its last tracked class pauses,
     * this returns false.
     */
    public boolean hasResumedActivity() {
        return this.mResumedActivityMap.containsValue(Boolean.TRUE);
    }

    public CallParams getUserInfo() {
        return this.mUserInfo;
    }

    private void setLoginActive(boolean active) {
        this.mLoginActive = active;
    }

    private HashMap<String, Boolean> getResumedActivityMap() {
        return this.mResumedActivityMap;
    }

    private HashMap<String, VivoAccountCallback> getCallbacks() {
        return this.mCallbacks;
    }

    private Activity getCurrentActivity() {
        return this.mCurrentActivity;
    }

    private void setCurrentActivity(Activity activity) {
        this.mCurrentActivity = activity;
    }

    private LoginManager() {
    }

    /**
     * The static synchronized modifier and the inner block both lock LoginManager.class, so the
     * inner lock is reentrant. The instance is created once, on the first call.
     */
    public static synchronized LoginManager getInstance() {
        LoginManager loginManager;
        synchronized (LoginManager.class) {
            if (mInstance == null) {
                mInstance = new LoginManager();
            }
            loginManager = mInstance;
        }
        return loginManager;
    }

    /**
     * Only the first call takes effect; later calls only log a warning. The application context is
     * cast to Application, and vivoConfigInfo is dereferenced, so both must hold on that first
     * call.
     */
    public void init(Context context, VivoConfigInfo vivoConfigInfo) {
        if (this.mContext == null) {
            Context applicationContext = context.getApplicationContext();
            this.mContext = applicationContext;
            this.packageName = applicationContext.getPackageName();
            this.type = vivoConfigInfo.getAppType();
            LOG.i(StringDecryptor.decryptString(new byte[]{}, 21), StringDecryptor.decryptString(new byte[]{}, 79) + this.packageName + StringDecryptor.decryptString(new byte[]{}, 165) + this.type);
            registerLifecycle((Application) this.mContext);
            return;
        }
        LOG.w(StringDecryptor.decryptString(new byte[]{}, 73), StringDecoder.decode(new byte[]{}, 75));
    }

    public void registerCallback(Activity activity, VivoAccountCallback vivoAccountCallback) {
        if (activity == null) {
            return;
        }
        if (this.mCallbacks == null) {
            this.mCallbacks = new HashMap<>();
        }
        // getCanonicalName returns null for anonymous and local classes, so all such activities
        // share the null key, which HashMap accepts.
        this.mCallbacks.put(activity.getClass().getCanonicalName(), vivoAccountCallback);
    }

    /**
     * Result code 0 with non-null callParams means login, 2 means logout, and anything else,
     * including 0 with null callParams, means cancel. For example, code 2 stores false in
     * preferences and calls onVivoAccountLogout(logoutCode) on each callback, with no report.
     */
    public void dispatchLoginResult(int resultCode, CallParams callParams, int logoutCode) {
        VivoAccountCallback vivoAccountCallback;
        boolean loggedIn;
        Context context = this.mContext;
        if (context != null) {
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
            String prefKey = StringDecryptor.decryptString(new byte[]{}, 153);
            if (resultCode == 0 && callParams != null) {
                loggedIn = true;
            } else {
                loggedIn = false;
            }
            // commit writes synchronously, so the flag is on disk before any callback runs.
            editor.putBoolean(prefKey, loggedIn).commit();
        }
        // The uid is saved whenever callParams is non-null, whatever the result code.
        if (callParams != null) {
            SdkConfig.getInstance(this.mContext).saveUid(callParams.getId());
        }
        if (this.mCallbacks != null) {
            // Reports go out once per non-null callback, so three registered classes produce three
            // login reports.
            for (Map.Entry<String, VivoAccountCallback> entry : this.mCallbacks.entrySet()) {
                VivoAccountCallback callback = entry.getValue();
                if (callback == null) {
                    continue;
                }
                if (entry.getKey() != null && (entry.getKey() instanceof String)) {
                    String key = entry.getKey();
                    String tag = StringDecoder.decode(new byte[]{}, 67);
                    LOG.d(tag, StringDecoder.decode(new byte[]{}, 183) + key);
                }
                LOG.d(StringDecryptor.decryptString(new byte[]{}, 58), StringDecoder.decode(new byte[]{}, 166) + callback.toString());
                if (resultCode != 0 || callParams == null) {
                    if (resultCode == 2) {
                        vivoAccountCallback = callback;
                        vivoAccountCallback.onVivoAccountLogout(logoutCode);
                    } else {
                        vivoAccountCallback = callback;
                        vivoAccountCallback.onVivoAccountLoginCancel();
                        reportLoginEvent(resultCode, null, null);
                    }
                } else {
                    callback.onVivoAccountLogin(callParams.getAccount(), callParams.getToken(), callParams.getNickname());
                    reportLoginEvent(resultCode, callParams.getId(), callParams.getToken());
                }
            }
        }
    }

    /**
     * Picks a result label from the code: 0 gets one label, 2 gets null, and any other code gets a
     * second label. dispatchLoginResult never calls this with code 2.
     */
    private void reportLoginEvent(int resultCode, String uid, String token) {
        String loginResult;
        if (resultCode == 0) {
            loginResult = StringDecoder.decode(new byte[]{}, 76);
        } else if (resultCode != 2) {
            loginResult = StringDecoder.decode(new byte[]{}, 92);
        } else {
            loginResult = null;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put(StringDecryptor.decryptString(new byte[]{}, 164), StringDecryptor.decryptString(new byte[]{}, 46));
        params.put(StringDecryptor.decryptString(new byte[]{}, 168), loginResult);
        params.put(StringDecoder.decode(new byte[]{}, 182), StringDecryptor.decryptString(new byte[]{}, 228));
        // type and packageName are the values captured in init; before init they are still 0 and
        // null.
        ReportHelper.reportWithPackageAndTag(params, this.mContext, this.type, this.packageName, uid, token);
    }

    public void reportStatus(String uid) {
        String[] values = new String[1];
        // An empty and a null uid both take the first value.
        values[0] = TextUtils.isEmpty(uid) ? StringDecryptor.decryptString(new byte[]{}, 62) : StringDecryptor.decryptString(new byte[]{}, 47);
        ReportHelper.reportEvent(this.mContext, StringDecryptor.decryptString(new byte[]{}, 5), values);
    }

    public void openUrlInClient(Activity activity, String url, int i) {
        // URLUtil.isNetworkUrl accepts only http and https URLs; any other URL is dropped without
        // notice.
        if (!URLUtil.isNetworkUrl(url)) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put(StringDecoder.decode(new byte[]{}, 3), String.valueOf(1001));
        params.put(StringDecryptor.decryptString(new byte[]{}, 97), url);
        params.put(StringDecryptor.decryptString(new byte[]{}, 166), String.valueOf(i));
        Activity currentActivity = this.mCurrentActivity;
        // Prefer the tracked foreground activity; the package name always comes from the caller's activity.
        Activity target = activity;
        if (currentActivity != null) {
            target = currentActivity;
        }
        // activity must be non-null even when the tracked activity is used, because its package
        // name is always read.
        JumpUtils.jumpToClientActivity(target, StringDecoder.decode(new byte[]{}, 62), activity.getPackageName(), params);
    }

    public void setUserInfo(CallParams callParams) {
        this.mUserInfo = callParams;
    }

    private void registerLifecycle(Application application) {
        // This anonymous listener holds a reference to this LoginManager. The init guard registers
        // it only once.
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {
                LoginManager.this.setLoginActive(false);
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                LoginManager.this.setLoginActive(false);
                // The identity check means that destroying another instance of the same class
                // leaves the current activity alone.
                if (LoginManager.this.getCurrentActivity() == activity) {
                    LoginManager.this.setCurrentActivity(null);
                }
                if (LoginManager.this.getCallbacks() != null) {
                    // Removes the callback for the whole class, even if another instance of that
                    // class is still alive.
                    LoginManager.this.getCallbacks().remove(activity.getClass().getCanonicalName());
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
                LoginManager.this.setLoginActive(false);
                // Pause has no ActivityFilter check, so classes that the filter rejects still get
                // FALSE entries.
                LoginManager.this.getResumedActivityMap().put(activity.getClass().getCanonicalName(), Boolean.FALSE);
            }

            @Override
            public void onActivityResumed(Activity activity) {
                // Resumes of non-matching classes change neither the current activity nor the
                // resumed map.
                if (ActivityFilter.matches(activity.getClass().getCanonicalName())) {
                    LoginManager.this.setCurrentActivity(activity);
                    LoginManager.this.setLoginActive(true);
                    LoginManager.this.getResumedActivityMap().put(activity.getClass().getCanonicalName(), Boolean.TRUE);
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
                LoginManager.this.setLoginActive(false);
            }

            @Override
            public void onActivityStarted(Activity activity) {
                LoginManager.this.setLoginActive(false);
            }

            @Override
            public void onActivityStopped(Activity activity) {
                LoginManager.this.setLoginActive(false);
            }
        });
    }
}
