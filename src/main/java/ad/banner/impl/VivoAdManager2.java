/*
 * Routes ad requests for one ad network to seven per-format managers, choosing the manager by
 * comparing the request's ad type string. Nothing can load until the network SDK initializer
 * reports success. Earlier requests are kept, the splash one in splashParam and the rest in
 * adParamMap, and the initializer's success callback replays them through loadAD. init must run
 * first because it creates every manager, and it also listens to application activity callbacks so
 * that resume, pause and destroy of the top activity reach the managers.
 */
package ad.banner.impl;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import ad.manager.AdHost;
import ad.manager.AdInfo2;
import ad.manager.AdManager2;
import ad.manager.BaseAdAdapter;
import ad.manager.ConfigParser;
import ads.vivo.VivoAdInitializer;
import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;
import app.stats.report.SdkManager;
import app.util3.LogUtil;

public class VivoAdManager2 extends BaseAdAdapter {
    /**
     * Prefix added to every log message this class writes.
     */
    public static String TAG = StringDecoder.decode(new byte[]{}, 193);
    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static VivoAdManager2 mInstance;
    private final int RESUME = 1;
    private BannerAdManager mVivoAgent;
    private VivoSplashAdManager mVivoSplashAgent;
    private NativeAdManager2 mVivoNativeAgent;
    private NativeAdManager mVivoNativeMAgent;
    private FloatIconAdController mVivoIconAgent;
    private PlaqueAdManager mVivoPlaqueAgent;
    private RewardVideoManager mVivoVideoAgent;
    private boolean isFirstSplash = true; //第一次开屏
    private AdInfo2 splashParam; //开屏参数

    // 初始化完成前请求的广告，初始化成功后再加载
    private Map<String, AdInfo2> adParamMap = new HashMap<>();

    public static VivoAdManager2 getInstance() {
        if (mInstance == null) {
            mInstance = new VivoAdManager2();
        }
        return mInstance;
    }


    /**
     * Every manager field is dereferenced here, so this fails before init has run; the plaque and
     * reward video managers drop the ad through removeAd rather than clearTimeOutAd.
     */
    public void clearTimeOutAd(AdInfo2 param) {
        mVivoAgent.clearTimeOutAd(param);
        mVivoSplashAgent.clearTimeOutAd(param);
        mVivoNativeAgent.clearTimeOutAd(param);
        mVivoNativeMAgent.clearTimeOutAd(param);
        mVivoIconAgent.clearTimeOutAd(param);
        mVivoPlaqueAgent.removeAd(param);
        mVivoVideoAgent.removeAd(param);
    }

    /**
     * 关闭广告
     */
    public void closeAD(AdInfo2 param) {
        // The ad type must not be null because equals is called on it; a type matching none of the
        // branches is ignored.
        String closeType = param.getAdType();
        Log.i(StringDecoder.decode(new byte[]{}, 92), TAG + StringDecryptor.decryptString(new byte[]{}, 137) + closeType + StringDecoder.decode(new byte[]{}, 157) + param.getAdId());
        if (closeType.equals(StringDecryptor.decryptString(new byte[]{}, 97))) {
            mVivoAgent.closeBanner(param);
        } else if (closeType.equals(StringDecoder.decode(new byte[]{}, 207))
                || closeType.equals(StringDecoder.decode(new byte[]{}, 255))) {
            mVivoPlaqueAgent.discardAd(param);
        } else if (closeType.equals(StringDecoder.decode(new byte[]{}, 194))) {
            mVivoVideoAgent.finishAd(param);
        } else if (closeType.equals(StringDecryptor.decryptString(new byte[]{}, 110))) {
            mVivoIconAgent.closeIconAd(param);
        }
    }

    /**
     * 触摸事件传递
     */
    public void dispatchTouchEvent(MotionEvent motionEvent) {
        // Managers are asked in a fixed order, plaque, then native message, then banner, and the
        // first one that returns true consumes the event so the later ones never see it.
        if (mVivoPlaqueAgent.handleTouchEvent(motionEvent)) {
            return;
        }
        if (mVivoNativeMAgent.dispatchTouchEvent(motionEvent)) {
            return;
        }
        if (mVivoAgent.dispatchTouchEvent(motionEvent)) {
            return;
        }
    }

    @Override
    public boolean init(Activity activity) {
        // Each format gets a fresh manager here, and every other method relies on these fields, so
        // init has to precede them; calling init again replaces the managers and registers one
        // more lifecycle listener.
        mVivoAgent = new BannerAdManager();
        mVivoNativeAgent = new NativeAdManager2();
        mVivoNativeMAgent = new NativeAdManager();
        mVivoIconAgent = new FloatIconAdController();
        mVivoSplashAgent = new VivoSplashAdManager();
        mVivoPlaqueAgent = new PlaqueAdManager();
        mVivoVideoAgent = new RewardVideoManager();
        SdkManager.getSharedInstance().getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle bundle) {

            }

            @Override
            public void onActivityStarted(@NonNull Activity activity) {

            }

            @Override
            public void onActivityResumed(@NonNull Activity activity) {
                // Only the activity SdkManager reports as top is forwarded, so other activities
                // resuming do not resume the ads.
                if (SdkManager.getSharedInstance().getTopActivity() == activity) {
                    onResume();
                }
            }

            @Override
            public void onActivityPaused(@NonNull Activity activity) {
                if (SdkManager.getSharedInstance().getTopActivity() == activity) {
                    onPause();
                }
            }

            @Override
            public void onActivityStopped(@NonNull Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle bundle) {

            }

            @Override
            public void onActivityDestroyed(@NonNull Activity activity) {
                // Destroy is passed only to the native and icon managers.
                if (SdkManager.getSharedInstance().getTopActivity() == activity) {
                    onDestroy();
                }
            }
        });
        // Runs the requests that arrived before initialization finished.
        VivoAdInitializer.getInstance().setInitCallback(new VivoAdInitializer.InitCallback2() {
            @Override
            public void onSuccess() {
                if (splashParam != null) {
                    // A splash-typed request goes to the splash manager with no host, while any
                    // other type is loaded through the native message manager's loadMsg.
                    if (TextUtils.equals(splashParam.getAdType(), StringDecryptor.decryptString(new byte[]{}, 245))) {
                        mVivoSplashAgent.loadSplash(splashParam.getPositionId(), splashParam, null);
                    } else {
                        mVivoNativeMAgent.loadMsg(splashParam);
                    }
                    // Cleared so the same splash is not loaded again by a later success callback.
                    splashParam = null;
                }

                // The SDK is initialized by now, so loadAD sends each stored request straight to
                // its manager instead of back into the map; null entries are skipped.
                Set<Map.Entry<String, AdInfo2>> entries = adParamMap.entrySet();
                for (Map.Entry<String, AdInfo2> next : entries) {
                    AdInfo2 value = next.getValue();
                    if (value != null) {
                        loadAD(value);
                    }
                }
                // Emptied after the replay so each deferred request is loaded once.
                adParamMap.clear();
            }
        });
        return true;
    }

    /**
     * 初始化SDK
     */
    @Override
    public void loadAdSource(ConfigParser employParam) {
        // Starts initialization only when it has not already succeeded; the app id is taken from
        // the config's getInterstitialId value.
        if (!VivoAdInitializer.getInstance().isInitSuccess()) {
            String appId = employParam.getInterstitialId();
            VivoAdInitializer.getInstance().init(AdManager2.getManager().getApplication(), appId);
        }
    }

    public void loadAD(AdInfo2 param) {
        if (param == null) return;

        // Until the SDK is ready the request is parked by position id, so a second request for the
        // same position replaces the first; onSuccess later replays whatever is stored.
        if (!VivoAdInitializer.getInstance().isInitSuccess()) {
            Log.i(StringDecoder.decode(new byte[]{}, 12), TAG + StringDecryptor.decryptString(new byte[]{}, 179) + param.getAdType());
            adParamMap.put(param.getPositionId(), param);
            return;
        }
        String loadType = param.getAdType();
        Log.i(StringDecryptor.decryptString(new byte[]{}, 15), TAG + StringDecryptor.decryptString(new byte[]{}, 218) + loadType);
        // Several ad types can share one manager, as the plaque and native branches show; the last
        // branch completes the request itself with markLoaded and notifyLoaded, and an unmatched
        // type is silently dropped.
        if (loadType.equals(StringDecryptor.decryptString(new byte[]{}, 6))) {
            mVivoAgent.loadBanner(param);
        } else if (loadType.equals(StringDecryptor.decryptString(new byte[]{}, 70))
                || loadType.equals(StringDecoder.decode(new byte[]{}, 62))) {
            mVivoPlaqueAgent.loadAd(param);
        } else if (loadType.equals(StringDecryptor.decryptString(new byte[]{}, 85))
                || loadType.equals(StringDecoder.decode(new byte[]{}, 222))
                || loadType.equals(StringDecoder.decode(new byte[]{}, 141))) {
            mVivoNativeAgent.loadAD(param);
        } else if (loadType.equals(StringDecryptor.decryptString(new byte[]{}, 45))
                || loadType.equals(StringDecryptor.decryptString(new byte[]{}, 78))) {
            mVivoNativeMAgent.loadMsg(param);
        } else if (loadType.equals(StringDecryptor.decryptString(new byte[]{}, 244))) {
            mVivoIconAgent.loadIconAD(param);
        } else if (loadType.equals(StringDecoder.decode(new byte[]{}, 14))) {
            mVivoVideoAgent.loadRewardAd(param);
        } else if (loadType.equals(StringDecoder.decode(new byte[]{}, 71))) {
            param.markLoaded();
            param.notifyLoaded();
        }
    }

    /**
     * The result is the reward video manager's loading flag only; no other format affects back
     * handling.
     */
    public boolean onBackPressed() {
        return mVivoVideoAgent.isLoading();
    }

    public void onDestroy() {
        mVivoNativeAgent.onDestroy();
        mVivoIconAgent.onDestroy();
    }

    /**
     * Only the reward video, splash and both native managers are paused; banner, icon and plaque
     * managers are not told.
     */
    public void onPause() {
        LogUtil.logDebug(StringDecoder.decode(new byte[]{}, 81), TAG + StringDecryptor.decryptString(new byte[]{}, 57));
        mVivoVideoAgent.onPause();
        mVivoSplashAgent.onPause();
        mVivoNativeAgent.onPause();
        mVivoNativeMAgent.onPause();
    }

    public void onResume() {
        LogUtil.logDebug(StringDecoder.decode(new byte[]{}, 8), TAG + StringDecryptor.decryptString(new byte[]{}, 155));
        mVivoVideoAgent.onResume();
        mVivoSplashAgent.onResume();
        mVivoNativeAgent.onResume();
        mVivoNativeMAgent.onResume();
    }

    /**
     * 打开广告
     */
    public void openAD(AdInfo2 param, AdHost adHost) {
        // Like closeAD, this calls equals on the ad type, so a null type fails, and a type with no
        // branch does nothing.
        String openType = param.getAdType();
        Log.i(StringDecoder.decode(new byte[]{}, 181), TAG + StringDecryptor.decryptString(new byte[]{}, 109) + openType + StringDecryptor.decryptString(new byte[]{}, 227) + param.getAdId());
        if (openType.equals(StringDecoder.decode(new byte[]{}, 51))
                || openType.equals(StringDecryptor.decryptString(new byte[]{}, 70))) {
            mVivoPlaqueAgent.showCachedAd(param, adHost);
        } else if (openType.equals(StringDecryptor.decryptString(new byte[]{}, 169))) {
            mVivoIconAgent.openIconAd(param, adHost);
        } else if (openType.equals(StringDecoder.decode(new byte[]{}, 180))) {
            // For this type, opening means loading the splash with the caller's host, so load and
            // show happen together.
            mVivoSplashAgent.loadSplash(param.getPositionId(), param, adHost);
        } else if (openType.equals(StringDecryptor.decryptString(new byte[]{}, 52))) {
            mVivoNativeMAgent.openSplash(param, adHost);
        } else if (openType.equals(StringDecoder.decode(new byte[]{}, 15))) {
            mVivoAgent.openBanner(param, adHost);
        } else if (openType.equals(StringDecryptor.decryptString(new byte[]{}, 28))) {
            mVivoVideoAgent.showRewardAd(param, adHost);
        }
    }

    /**
     * Acts only while the SDK is not yet initialized: the request is stored, given an extra
     * parameter and initialization is started with its app id, so the splash is loaded from
     * onSuccess; once initialized, this call does nothing.
     */
    public void openSplash(AdInfo2 param, String activityName) {
        if (!VivoAdInitializer.getInstance().isInitSuccess()) {
            splashParam = param;
            splashParam.putParam(StringDecryptor.decryptString(new byte[]{}, 35), StringDecoder.decode(new byte[]{}, 63));
            VivoAdInitializer.getInstance().init(AdManager2.getManager().getApplication(), param.getAppId());
        }

    }

    public void openSplash(String type, String appid, String adid, String adType) {
        // The four arguments and two fixed entries become the AdInfo2 that the rest of the class
        // routes.
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put(StringDecoder.decode(new byte[]{}, 18), type);
        paramsMap.put(StringDecoder.decode(new byte[]{}, 103), appid);
        paramsMap.put(StringDecoder.decode(new byte[]{}, 216), adid);
        paramsMap.put(StringDecoder.decode(new byte[]{}, 97), adType);
        paramsMap.put(StringDecoder.decode(new byte[]{}, 29), StringDecryptor.decryptString(new byte[]{}, 97));
        paramsMap.put(StringDecoder.decode(new byte[]{}, 236), StringDecoder.decode(new byte[]{}, 79));
        AdInfo2 param = new AdInfo2(paramsMap);

        // Before initialization the request waits in splashParam and the SDK is started with the
        // given app id; onSuccess then loads it.
        if (!VivoAdInitializer.getInstance().isInitSuccess()) {
            splashParam = param;
            VivoAdInitializer.getInstance().init(AdManager2.getManager().getApplication(), appid);
            return;
        }

        // adType must be non-null here; the splash type goes to the splash manager and every other
        // type to the native message manager.
        if (adType.equals(StringDecryptor.decryptString(new byte[]{}, 237))) {
            mVivoSplashAgent.loadSplash(type, param, null);
        } else {
            // The native message manager is created on demand so this path also works when init
            // has not created it.
            if (mVivoNativeMAgent == null) {
                mVivoNativeMAgent = new NativeAdManager();
            }
            mVivoNativeMAgent.loadMsg(param);
        }
    }

    /** The name the ad config and the game's ads give this adapter. */
    @Override
    public String getName() {
        return "vivo";
    }

    /** A loaded ad is reported loaded again; any other is loaded. */
    @Override
    public void checkAD(AdInfo2 param) {
        if (param.getStatus() == AdInfo2.STATUS_LOADED) {
            param.notifyLoaded();
        } else {
            loadAD(param);
        }
    }
}
