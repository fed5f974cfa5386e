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
    private HashMap<String, VivoAccountCallback> mCallbacks = null;
    private Activity mCurrentActivity = null;
    private boolean mLoginActive = false;
    private HashMap<String, Boolean> mResumedActivityMap = new HashMap<>();
    private String packageName;
    private int type;

    public boolean hasResumedActivity() {
        return this.mResumedActivityMap.containsValue(Boolean.TRUE);
    }

    public CallParams getUserInfo() {
        return this.mUserInfo;
    }

    private void setLoginActive(boolean z) {
        this.mLoginActive = z;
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
        this.mCallbacks.put(activity.getClass().getCanonicalName(), vivoAccountCallback);
    }

    public void dispatchLoginResult(int i, CallParams callParams, int i2) {
        VivoAccountCallback vivoAccountCallback;
        boolean z;
        Context context = this.mContext;
        if (context != null) {
            SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(context).edit();
            String decryptString = StringDecryptor.decryptString(new byte[]{}, 153);
            if (i == 0 && callParams != null) {
                z = true;
            } else {
                z = false;
            }
            edit.putBoolean(decryptString, z).commit();
        }
        if (callParams != null) {
            SdkConfig.getInstance(this.mContext).saveUid(callParams.getId());
        }
        if (this.mCallbacks != null) {
            for (Map.Entry<String, VivoAccountCallback> entry : this.mCallbacks.entrySet()) {
                VivoAccountCallback value = entry.getValue();
                if (value == null) {
                    continue;
                }
                if (entry.getKey() != null && (entry.getKey() instanceof String)) {
                    String key = entry.getKey();
                    String decode = StringDecoder.decode(new byte[]{}, 67);
                    LOG.d(decode, StringDecoder.decode(new byte[]{}, 183) + key);
                }
                LOG.d(StringDecryptor.decryptString(new byte[]{}, 58), StringDecoder.decode(new byte[]{}, 166) + value.toString());
                if (i != 0 || callParams == null) {
                    if (i == 2) {
                        vivoAccountCallback = value;
                        vivoAccountCallback.onVivoAccountLogout(i2);
                    } else {
                        vivoAccountCallback = value;
                        vivoAccountCallback.onVivoAccountLoginCancel();
                        reportLoginEvent(i, null, null);
                    }
                } else {
                    value.onVivoAccountLogin(callParams.getAccount(), callParams.getToken(), callParams.getNickname());
                    reportLoginEvent(i, callParams.getId(), callParams.getToken());
                }
            }
        }
    }

    private void reportLoginEvent(int i, String str, String str2) {
        String str3;
        if (i == 0) {
            str3 = StringDecoder.decode(new byte[]{}, 76);
        } else if (i != 2) {
            str3 = StringDecoder.decode(new byte[]{}, 92);
        } else {
            str3 = null;
        }
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put(StringDecryptor.decryptString(new byte[]{}, 164), StringDecryptor.decryptString(new byte[]{}, 46));
        hashMap.put(StringDecryptor.decryptString(new byte[]{}, 168), str3);
        hashMap.put(StringDecoder.decode(new byte[]{}, 182), StringDecryptor.decryptString(new byte[]{}, 228));
        ReportHelper.reportWithPackageAndTag(hashMap, this.mContext, this.type, this.packageName, str, str2);
    }

    public void reportStatus(String str) {
        String[] strArr = new String[1];
        strArr[0] = TextUtils.isEmpty(str) ? StringDecryptor.decryptString(new byte[]{}, 62) : StringDecryptor.decryptString(new byte[]{}, 47);
        ReportHelper.reportEvent(this.mContext, StringDecryptor.decryptString(new byte[]{}, 5), strArr);
    }

    public void openUrlInClient(Activity activity, String str, int i) {
        if (!URLUtil.isNetworkUrl(str)) {
            return;
        }
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put(StringDecoder.decode(new byte[]{}, 3), String.valueOf(1001));
        hashMap.put(StringDecryptor.decryptString(new byte[]{}, 97), str);
        hashMap.put(StringDecryptor.decryptString(new byte[]{}, 166), String.valueOf(i));
        Activity activity2 = this.mCurrentActivity;
        // Prefer the tracked foreground activity; the package name always comes from the caller's activity.
        Activity target = activity;
        if (activity2 != null) {
            target = activity2;
        }
        JumpUtils.jumpToClientActivity(target, StringDecoder.decode(new byte[]{}, 62), activity.getPackageName(), hashMap);
    }

    public void setUserInfo(CallParams callParams) {
        this.mUserInfo = callParams;
    }

    private void registerLifecycle(Application application) {
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {
                LoginManager.this.setLoginActive(false);
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                LoginManager.this.setLoginActive(false);
                if (LoginManager.this.getCurrentActivity() == activity) {
                    LoginManager.this.setCurrentActivity(null);
                }
                if (LoginManager.this.getCallbacks() != null) {
                    LoginManager.this.getCallbacks().remove(activity.getClass().getCanonicalName());
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
                LoginManager.this.setLoginActive(false);
                LoginManager.this.getResumedActivityMap().put(activity.getClass().getCanonicalName(), Boolean.FALSE);
            }

            @Override
            public void onActivityResumed(Activity activity) {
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
