/*
 * Adapts the AnalyticsBase callbacks onto the Umeng SDK. Lifecycle, page and sign-in calls go to
 * MobclickAgent, level, pay and item calls go to UMGameAgent, and custom events are reshaped
 * before they are sent. applicationOnCreate pre-initialises UMConfigure with a manifest meta-data
 * value and the channel from Utils, while init starts UmengTracker and sets the inited flag.
 * Activity resume, pause and destroy reports are dropped until init has run, but page, profile,
 * game and event calls are forwarded regardless of that flag.
 */
package com.app.analytics;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.rentatec.agh.xxy.wqe.xxx.Utils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.game.UMGameAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.commonsdk.statistics.common.DeviceConfig;

import java.util.HashMap;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;
import app.analytics.AnalyticsBase;
import app.analytics3.UmengTracker;
import app.util3.AndroidUtils;
import app.util3.LogUtil;

public class UmengAnalytics extends AnalyticsBase {
    public static final String TAG = null;
    /**
     * Set by init, and checked only by onResume, onPause and onDestroy.
     */
    private boolean inited = false;

    // Maps the plugin's pay channel onto Umeng's source range; anything else falls back to 1
    private static int convertPayType(int payType) {
        // Examples: payType 5 gives 25 and payType 120 gives 70, while 0, 30 or 150 match neither
        // range and keep the default 1.
        int newType = 1;
        if (payType >= 1 && payType <= 29) {
            newType = payType + 20;
        }
        if (payType >= 100 && payType < 150) {
            newType = (payType + 50) - 100;
        }
        if (newType <= 0 || newType >= 100) {
            return 1;
        }
        return newType;
    }

    @Override
    public boolean init(Context context) {
        // UmengTracker.init runs only on the first call, and later calls still return true.
        if (!this.inited) {
            UmengTracker.init(context);
        }
        this.inited = true;
        return true;
    }

    @Override
    public void setDebugMode(boolean isDebug) {
    }

    @Override
    public void onPageStart(String page) {
        MobclickAgent.onPageStart(page);
    }

    @Override
    public void onPageEnd(String page) {
        MobclickAgent.onPageEnd(page);
    }

    @Override
    public void onResume(Activity activity) {
        if (this.inited) {
            MobclickAgent.onResume(activity);
        }
    }

    @Override
    public void onPause(Activity activity) {
        if (this.inited) {
            MobclickAgent.onPause(activity);
        }
    }

    @Override
    public void onCreate(Activity activity) {
    }

    @Override
    public void onDestroy(Activity activity) {
        if (this.inited) {
            MobclickAgent.onKillProcess(activity);
        }
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void applicationAttachBaseContext(Application application) {
    }

    @Override
    public void applicationOnCreate(Application application) {
        // Reads a meta-data value from the application manifest under a decoded key and pairs it
        // with Utils.getChannel(). It does not depend on init having run.
        UMConfigure.preInit(application, AndroidUtils.getMetaDataString(application, StringDecoder.decode(new byte[]{}, 237)), Utils.getChannel());
    }

    @Override
    public void setOpenGLContext(GL10 gl) {
    }

    @Override
    public void profileSignIn(String userID) {
        MobclickAgent.onProfileSignIn(userID);
    }

    @Override
    public void profileSignIn(String provider, String userID) {
        MobclickAgent.onProfileSignIn(provider, userID);
    }

    @Override
    public void profileSignOff() {
        MobclickAgent.onProfileSignOff();
    }

    @Override
    public void setPlayerLevel(int lev) {
        UMGameAgent.setPlayerLevel(lev);
    }

    @Override
    public void startLevel(String level) {
        UMGameAgent.startLevel(level);
    }

    @Override
    public void finishLevel(String level, String result) {
        UMGameAgent.finishLevel(level);
    }

    @Override
    public void failLevel(String level, String result) {
        UMGameAgent.failLevel(level);
    }

    @Override
    public void pay(double cost, double coin, int channel) {
        // The raw channel is remapped by convertPayType, so channel 3 is sent as 23. The bonus
        // overload below passes its channel unchanged.
        UMGameAgent.pay(cost, coin, convertPayType(channel));
    }

    @Override
    public void pay(double cost, String item, int amount, double price, int channel) {
        UMGameAgent.pay(cost, item, amount, price, convertPayType(channel));
    }

    @Override
    public void buy(String item, int amount, double price) {
        UMGameAgent.buy(item, amount, price);
    }

    @Override
    public void use(String item, int amount, double price) {
        UMGameAgent.use(item, amount, price);
    }

    @Override
    public void bonus(String item, int amount, double price, int type) {
        UMGameAgent.bonus(item, amount, price, type);
    }

    @Override
    public void bonus(double coin, int channel) {
        UMGameAgent.bonus(coin, channel);
    }

    @Override
    public void event(Context context, String eventId) {
        // Passes a null attribute map, so the last overload decides from the built map whether the
        // event carries attributes.
        event(context, eventId, (HashMap<String, String>) null);
    }

    @Override
    public void event(Context context, String eventId, String info) {
        HashMap<String, String> attr = new HashMap<>();
        // The info string is stored under the event id itself as its key. For example, event "x"
        // with info "y" starts from {x=y}.
        attr.put(eventId, info);
        event(context, eventId, attr);
    }

    @Override
    public void event(Context context, String eventId, HashMap<String, String> attributes) {
        // The map that is logged and sent is the one returned by UmengTracker.buildCommonParams,
        // not the caller's attributes. It is raw, so its values are cast when read.
        HashMap map = UmengTracker.buildCommonParams(attributes);
        LogUtil.logDebug(StringDecryptor.decryptString(new byte[]{}, 92), StringDecoder.decode(new byte[]{}, 197) + eventId + StringDecoder.decode(new byte[]{}, 170) + map);
        // This applies to one specific event id only. A string value is read, an entry is removed,
        // and the value is put back as an Integer. If the value is not a numeric string (for
        // example "abc" or null) or is not a String at all, the Throwable is printed and the event
        // is still sent, with any removal already applied.
        if (TextUtils.equals(eventId, StringDecryptor.decryptString(new byte[]{}, 5))) {
            if (map.containsKey(StringDecryptor.decryptString(new byte[]{}, 149))) {
                try {
                    String valueStr = (String) map.get(StringDecryptor.decryptString(new byte[]{}, 217));
                    map.remove(StringDecoder.decode(new byte[]{}, 144));
                    map.put(StringDecryptor.decryptString(new byte[]{}, 93), Integer.parseInt(valueStr));
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
        // Umeng receives the sanitized id, not the raw eventId.
        String key = UmengTracker.sanitize(eventId);
        LogUtil.logDebug(StringDecoder.decode(new byte[]{}, 36), StringDecoder.decode(new byte[]{}, 96) + key);
        // An empty map goes through onEvent with no attributes, and any entries go through
        // onEventObject.
        if (map.size() == 0) {
            MobclickAgent.onEvent(context, key);
        } else {
            MobclickAgent.onEventObject(context, key, map);
        }
    }

    @Override
    public void eventValue(Context context, String eventID, HashMap<String, String> m, int du) {
        MobclickAgent.onEventValue(context, eventID, m, du);
    }

    @Override
    public void setFirstLaunchEvent(Context context, List<String> list) {
        MobclickAgent.setFirstLaunchEvent(context, list);
    }

    public static String[] getTestDeviceInfo(Context context) {
        // Slot 0 holds the general device id and slot 1 the MAC. Both stay null when context is
        // null or DeviceConfig throws, because the exception is swallowed.
        String[] deviceInfo = new String[2];
        if (context != null) {
            try {
                deviceInfo[0] = DeviceConfig.getDeviceIdForGeneral(context);
                deviceInfo[1] = DeviceConfig.getMac(context);
            } catch (Exception e) {
            }
        }
        return deviceInfo;
    }
}
