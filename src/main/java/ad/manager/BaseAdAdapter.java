/*
 * Routes ad requests to per-format agent objects held in public fields, choosing one by the string
 * ad type of each AdInfo2 request. loadAD holds back while an init agent exists but is not yet
 * initialized, re-posting itself every 2 s, and otherwise applies the configured delay before
 * dispatching. loadAdSource starts that initialization, and openSplash hands the init agent to the
 * splash agent before opening. Unknown ad types are reported through the request's notifyError,
 * while a null agent is skipped without any report. Lifecycle, touch, back-key and application
 * hooks are empty defaults for subclasses to override.
 */
package ad.manager;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.view.MotionEvent;

import app.util3.LogUtil;
import app.util3.UiThread;
import sdk.ads.core.agent.BannerAgent;
import sdk.ads.core.agent.BaseAgent;
import sdk.ads.core.agent.InitAgent;
import sdk.ads.core.agent.InterstitialAgent;
import sdk.ads.core.agent.MsgAgent;
import sdk.ads.core.agent.RewardVideoAgent;
import sdk.ads.core.agent.SplashAgent;
import app.ad.nativead.NativeAd;
import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

/**
 *   广告适配器抽象类
 */
public abstract class BaseAdAdapter {

    /**
     *   初始化代理
     */
    public InitAgent baseInitAgent;

    /**
     * May be null, like every agent field here; each method that uses an agent checks for null
     * first and then skips the call.
     */
    public BannerAgent baseBannerAgent;

    /**
     * Serves two interstitial slots: one ad type uses loadAD, openAD and closeAD, and another uses
     * the Secondary variants of those methods.
     */
    public InterstitialAgent baseIntersitialAgent;

    public RewardVideoAgent baseRewardVideoAgent;

    public SplashAgent baseSplashAgent;

    /**
     * Handles several ad types, each through a different load method (loadAD, loadSharedAD,
     * loadExtraAD, loadVariantAD, loadAlternateAD). Only loading and timeout clearing reach it;
     * openAD and closeAD have no branch for these types.
     */
    public MsgAgent baseMsgAgent;

    /**
     *    名称
     */
    public abstract String getName();

    /**
     *    日志标签
     */
    public String TAG = getLogTag();

    /**
     * Called from the TAG field initializer while the base class is being constructed. An override
     * therefore runs before the subclass's own fields are set and must not depend on them. TAG
     * keeps the value returned at that moment.
     */
    public String getLogTag() {
        return BaseAdAdapter.class.getSimpleName();
    }

    /**
     *   延时加载广告时间 单位秒
     */
    private int delayLoadAdTime = 0;

    /**
     *    检查广告
     */
    public abstract void checkAD(AdInfo2 configCoreManager);

    /**
     * Delay in seconds that loadAD waits before dispatching; 0 dispatches at once.
     */
    public int getDelayLoadAdTime() {
        return delayLoadAdTime;
    }

    public void setDelayLoadAdTime(int delayLoadAdTime) {
        this.delayLoadAdTime = delayLoadAdTime;
    }

    /**
     *    执行初始化
     */
    public boolean init(Activity context) {
        // Default does nothing and reports success.
        return true;
    }

    /**
     *    预加载广告
     */
    public void loadAD(final AdInfo2 configCoreManager){
        LogUtil.logDebug(TAG, StringDecryptor.decryptString(new byte[]{}, 86) + configCoreManager.getAdType());
        // getAdType must not return null, since every branch below calls equals on it.
        String id = configCoreManager.getAdType();
        //     初始化代理尚未完成初始化或设置了延迟加载时，延迟后重新加载
        if ((baseInitAgent != null && !baseInitAgent.initialized) || delayLoadAdTime != 0) {
            LogUtil.logDebug(TAG, configCoreManager.getName() + StringDecryptor.decryptString(new byte[]{}, 173) + configCoreManager.getAdType());
            // The init wait takes priority over the configured delay. Example: with an
            // uninitialized init agent and delayLoadAdTime 3, loadAD re-runs after 2000 ms until
            // the agent is initialized. Only then does it wait 3000 ms and dispatch. With no init
            // agent and a delay of 3, it waits 3000 ms and dispatches once.
            UiThread.postDelayed3((baseInitAgent != null && !baseInitAgent.initialized) ? new Runnable() {
                @Override
                public void run() {
                    // Re-enters loadAD rather than dispatching, so the initialized check and the
                    // delay are evaluated again on each retry.
                    loadAD(configCoreManager);
                }
            } : new Runnable() {
                @Override
                public void run() {
                    // Calls dispatchAgent directly, so the delay is applied once and not
                    // re-checked.
                    dispatchAgent(id, configCoreManager);
                }
            }, (baseInitAgent != null && !baseInitAgent.initialized) ? 2000:delayLoadAdTime * 1000);
        }else{
            dispatchAgent(id, configCoreManager);
        }
    }

    /**
     *    根据广告类型调用对应代理加载广告
     */
    private void dispatchAgent(String id, AdInfo2 configCoreManager) {
        // The first matching type wins. Two different types both route to
        // baseMsgAgent.loadSharedAD, and two others split the interstitial agent between
        // loadSecondaryAD and loadAD.
        if (id.equals(StringDecoder.decode(new byte[]{}, 240))) {
            if (baseRewardVideoAgent != null) {
                baseRewardVideoAgent.loadAD(configCoreManager);
            }
        } else if (id.equals(StringDecryptor.decryptString(new byte[]{}, 68))) {
            if (baseMsgAgent != null) {
                baseMsgAgent.loadSharedAD(configCoreManager);
            }
        } else if (id.equals(StringDecoder.decode(new byte[]{}, 89))) {
            if (baseIntersitialAgent != null) {
                baseIntersitialAgent.loadSecondaryAD(configCoreManager);
            }
        } else if (id.equals(StringDecoder.decode(new byte[]{}, 21))) {
            if (baseBannerAgent != null) {
                baseBannerAgent.loadAD(configCoreManager);
            }
        } else if (id.equals(StringDecryptor.decryptString(new byte[]{}, 149))) {
            if (baseIntersitialAgent != null) {
                baseIntersitialAgent.loadAD(configCoreManager);
            }
        } else if (id.equals(StringDecryptor.decryptString(new byte[]{}, 49))) {
            if (baseMsgAgent != null) {
                baseMsgAgent.loadExtraAD(configCoreManager);
            }
        } else if (id.equals(StringDecoder.decode(new byte[]{}, 113))) {
            if (baseMsgAgent != null) {
                baseMsgAgent.loadVariantAD(configCoreManager);
            }
        } else if (id.equals(StringDecryptor.decryptString(new byte[]{}, 186))) {
            if (baseMsgAgent != null) {
                baseMsgAgent.loadSharedAD(configCoreManager);
            }
        } else if (id.equals(StringDecryptor.decryptString(new byte[]{}, 201))) {
            if (baseMsgAgent != null) {
                baseMsgAgent.loadAD(configCoreManager);
            }
        } else if (id.equals(StringDecryptor.decryptString(new byte[]{}, 77))) {
            if (baseSplashAgent != null) {
                baseSplashAgent.loadAD(configCoreManager);
            }
        } else if (id.equals(StringDecoder.decode(new byte[]{}, 228))) {
            if (baseMsgAgent != null) {
                baseMsgAgent.loadAlternateAD(configCoreManager);
            }
        } else {
            // Only a type that matches no branch reports an error; a matched type whose agent is
            // null returns without notice.
            configCoreManager.notifyError("", StringDecryptor.decryptString(new byte[]{}, 158));
        }
    }


    /**
     *    关闭广告
     */
    public void closeAD(AdInfo2 configCoreManager){
        LogUtil.logDebug(TAG, StringDecryptor.decryptString(new byte[]{}, 189) + configCoreManager.getAdType());
        String id = configCoreManager.getAdType();
        // Close covers only banner, interstitial (two slots), reward video and splash types. The
        // message-agent types fall to the error branch.
        if (id.equals(StringDecoder.decode(new byte[]{}, 151))) {
            if (baseBannerAgent != null) {
                baseBannerAgent.closeAD(configCoreManager);
            }
        } else if (id.equals(StringDecoder.decode(new byte[]{}, 14))) {
            if (baseIntersitialAgent != null) {
                baseIntersitialAgent.closeAD(configCoreManager);
            }
        } else if (id.equals(StringDecryptor.decryptString(new byte[]{}, 48))) {
            if (baseIntersitialAgent != null) {
                baseIntersitialAgent.closeSecondaryAD(configCoreManager);
            }
        } else if (id.equals(StringDecryptor.decryptString(new byte[]{}, 8))) {
            if (baseRewardVideoAgent != null) {
                baseRewardVideoAgent.closeAD(configCoreManager);
            }
        } else if (id.equals(StringDecoder.decode(new byte[]{}, 227))) {
            if (baseSplashAgent != null) {
                // The splash agent's close takes no request argument.
                baseSplashAgent.closeAD();
            }
        } else {
            configCoreManager.notifyError("", StringDecryptor.decryptString(new byte[]{}, 171));
        }
    }

    /**
     *    展示广告
     */
    public void openAD(AdInfo2 configCoreManager, final AdHost listener){
        LogUtil.logDebug(TAG, StringDecryptor.decryptString(new byte[]{}, 86) + configCoreManager.getAdType());
        String id = configCoreManager.getAdType();
        // Checked first so this type never reaches the error branch.
        if (id.equals(StringDecoder.decode(new byte[]{}, 99))) {
            //  该类型不做处理
        } else if (id.equals(StringDecryptor.decryptString(new byte[]{}, 159))) {
            if (baseIntersitialAgent != null) {
                baseIntersitialAgent.openAD(configCoreManager);
            }
        } else if (id.equals(StringDecoder.decode(new byte[]{}, 56))) {
            if (baseRewardVideoAgent != null) {
                baseRewardVideoAgent.openAD(configCoreManager);
            }
        } else if (id.equals(StringDecryptor.decryptString(new byte[]{}, 13))) {
            if (baseBannerAgent != null) {
                // The listener is passed only to the banner and splash agents; the other formats
                // open without it.
                baseBannerAgent.openAD(configCoreManager,listener);
            }
        } else if (id.equals(StringDecryptor.decryptString(new byte[]{}, 120))) {
            if (baseSplashAgent != null) {
                baseSplashAgent.openAD(configCoreManager, listener);
            }
        } else if (id.equals(StringDecoder.decode(new byte[]{}, 192))) {
            if (baseIntersitialAgent != null) {
                baseIntersitialAgent.openSecondaryAD(configCoreManager);
            }
        } else {
            configCoreManager.notifyError("", StringDecryptor.decryptString(new byte[]{}, 213));
        }
    }

    /**
     *    加载并展示广告
     */
    public void loadAndShowAD(AdInfo2 configCoreManager){

    }

    /**
     *    展示开屏广告
     */
    public void openSplash(String cpId, String splashCodeId, String unifiedBannerPosId, String nativeBannerPosId) {
        if (baseSplashAgent != null) {
            // Gives the splash agent the current init agent before opening, so it sees the same
            // initialization state that loadAD waits on. This may pass null when no init agent is
            // set.
            baseSplashAgent.initAgent=baseInitAgent;
            baseSplashAgent.openSplash(cpId, splashCodeId, unifiedBannerPosId, nativeBannerPosId);
        } else {
            // Without a splash agent the request is only logged.
            LogUtil.debugTraced(TAG, StringDecoder.decode(new byte[]{}, 188));
        }
    }

    /**
     *    获取原生广告
     */
    public NativeAd getNativeAd( AdInfo2 configCoreManager){
        // Default returns null, so callers must handle a missing native ad.
        return null;
    }

    /**
     *   触屏事件
     */
    public void dispatchTouchEvent(MotionEvent ev) {

    }

    /**
     *   返回键
     */
    public boolean onBackPressed() {
        return false;
    }

    /**
     *   代理函数，用于监听生命周期暂停
     */
    public void onPause() {

    }

    /**
     *   代理函数，用于监听生命周期重新开启
     */
    public void onResume() {

    }

    /**
     *   代理函数，用于监听生命周期销毁
     */
    public void onDestroy() {

    }

    /**
     *   代理函数，用于APP Application onCreate
     */
    public void applicationOnCreate(Application application) {

    }

    /**
     *   代理函数，用于APP Application onAttachBaseContext
     */
    public void applicationAttachBaseContext(Application application, Context base) {

    }

    /**
     *   加载Ad资源
     */
    public void loadAdSource(ConfigParser appConfig) {
        // Starts initialization only when an init agent exists and is not yet initialized. The
        // callback is empty, so completion is observed only through the initialized flag that
        // loadAD polls.
        if (baseInitAgent != null && !baseInitAgent.initialized) {
            baseInitAgent.init(appConfig, new InitAgent.InitCallback2() {
            });
        }
    }

    /**
     *   当TimeOut时清除广告
     */
    public void clearTimeOutAd(AdInfo2 configCoreManager) {
        LogUtil.logDebug(TAG, StringDecoder.decode(new byte[]{}, 74) + configCoreManager.getAdType());
        String id = configCoreManager.getAdType();
        // Declared as the common BaseAgent type so one clearTimeOut call below serves every
        // format.
        BaseAgent agent;
        // Eight ad types share the message agent, two map to the interstitial agent, and banner,
        // splash and reward video have one type each.
        if (id.equals(StringDecryptor.decryptString(new byte[]{}, 15))
                || id.equals(StringDecryptor.decryptString(new byte[]{}, 23))
                || id.equals(StringDecoder.decode(new byte[]{}, 16))
                || id.equals(StringDecoder.decode(new byte[]{}, 215))
                || id.equals(StringDecoder.decode(new byte[]{}, 201))
                || id.equals(StringDecoder.decode(new byte[]{}, 110))
                || id.equals(StringDecoder.decode(new byte[]{}, 38))
                || id.equals(StringDecryptor.decryptString(new byte[]{}, 115))) {
            agent = baseMsgAgent;
        } else if (id.equals(StringDecoder.decode(new byte[]{}, 233))) {
            agent = baseBannerAgent;
        } else if (id.equals(StringDecryptor.decryptString(new byte[]{}, 186))
                || id.equals(StringDecryptor.decryptString(new byte[]{}, 108))) {
            agent = baseIntersitialAgent;
        } else if (id.equals(StringDecoder.decode(new byte[]{}, 144))) {
            agent = baseSplashAgent;
        } else if (id.equals(StringDecoder.decode(new byte[]{}, 155))) {
            agent = baseRewardVideoAgent;
        } else {
            configCoreManager.notifyError("", StringDecryptor.decryptString(new byte[]{}, 93));
            // Returns after reporting so that clearTimeOut is never called without a chosen agent.
            return;
        }
        if (agent == null) {
            return;
        }
        // The timeout is cleared by the request's ad key, not its type, so each request's timeout
        // is cleared on its own even when several share an agent.
        agent.clearTimeOut(configCoreManager.getAdKey());
    }

}
