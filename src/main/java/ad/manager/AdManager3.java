/*
 * Routes ad lifecycle events to callbacks held in three public maps: AdListener by ad id,
 * AdListener by slot key, and LoadListener by slot key or type string. Show, hide, close, click
 * and error events find their AdListener through findListener, which checks the id map first and
 * then the key map. Load results go through findLoadListener, and finishLoad looks up its type
 * string directly. An event is dropped silently when no listener matches. Callers fill the maps;
 * this class only removes an id entry when an ad closes. The shared instance comes from
 * getManager.
 */
package ad.manager;

import android.text.TextUtils;

import gamesdk.core.framework.base.singleton.SingletonBase;
import app.util3.LogUtil;
import app.ad.nativead.AdActionConstants;
import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

import java.util.HashMap;

public class AdManager3 extends SingletonBase {
    /**
     * Keyed by the ad's key in findLoadListener and by a type string in finishLoad, so both kinds
     * of key share one map.
     */
    public final HashMap<String, LoadListener> loadListeners = new HashMap<>();
    public final HashMap<String, AdListener> slotListeners = new HashMap<>();
    /**
     * An entry here takes priority over a slotListeners entry for the same ad.
     */
    public final HashMap<Integer, AdListener> idListeners = new HashMap<>();

    public static AdManager3 getManager() {
        // SingletonBase supplies the instance for this class, so every caller shares the same
        // maps.
        return (AdManager3) SingletonBase.getInstance(AdManager3.class);
    }

    /**
     * 显示广告
     *
     * @param adView 广告对象
     */
    public void showAd(AdInfo2 adView) {
        AdListener listener = findListener(adView);
        if (listener != null) {
            listener.onShow(adView);
        }
    }

    /**
     * 关闭广告，并移除按id注册的listener
     *
     * @param adView 广告对象
     */
    public void closeAd(AdInfo2 adView) {
        // The debug entry includes the current number of slot-key listeners.
        String entry = StringDecoder.decode(new byte[]{}, 253)
                + slotListeners.size();
        LogUtil.logDebug(StringDecoder.decode(new byte[]{}, 19), entry);
        AdListener listener = findListener(adView);
        if (listener != null) {
            LogUtil.logDebug(StringDecryptor.decryptString(new byte[]{}, 87),
                    StringDecryptor.decryptString(new byte[]{}, 46));
            listener.onAdLoaded(adView);
            // After this, later events for the same ad can only reach a listener through its slot
            // key.
            removeIdListener(adView);
        }
    }

    /**
     * 隐藏广告
     *
     * @param adView 广告对象
     */
    public void hideAd(AdInfo2 adView) {
        AdListener listener = findListener(adView);
        LogUtil.logDebug(StringDecryptor.decryptString(new byte[]{}, 60),
                StringDecryptor.decryptString(new byte[]{}, 76));
        if (listener != null) {
            LogUtil.logDebug(StringDecryptor.decryptString(new byte[]{}, 79),
                    StringDecryptor.decryptString(new byte[]{}, 194));
            listener.onHide(adView);
        }
    }

    public final void removeIdListener(AdInfo2 ad) {
        if (ad == null) return;
        // The size check only skips the lookup when the map is empty, because removing an absent
        // id changes nothing.
        if (idListeners.size() > 0) {
            idListeners.remove(ad.getId());
        }
    }

    /**
     * 广告加载结束，通知对应的加载listener
     *
     * @param adView 广告对象
     */
    public void onAdLoaded(AdInfo2 adView) {
        LoadListener listener = findLoadListener(adView);
        if (listener != null) {
            listener.onLoadEnd2(adView);
        }
    }

    /**
     * 报告广告错误<br>
     *
     * @param adView 广告对象
     * @param error  错误信息
     */
    public void reportError(AdInfo2 adView, AdInfo error) {
        AdListener listener = findListener(adView);
        if (listener != null) {
            listener.onError(adView, error);
        }
    }

    /**
     * 点击广告
     *
     * @param ad 广告对象
     */
    public void reportClick(AdInfo2 ad) {
        AdListener listener = findListener(ad);
        if (listener != null) {
            listener.onClicked(ad);
        }
    }

    /**
     * 根据广告位id，查找广告
     *
     * @param slotId 广告位Id
     * @return 广告信息
     */
    public AdActionConstants findAdItem(String slotId) {
        return AdManager2.getManager().loadAd(slotId);
    }

    /**
     * 加载处理结束
     */
    public void finishLoad(String type) {
        // An unknown type gives null, and then nothing is notified.
        LoadListener lo = loadListeners.get(type);
        if (lo != null) {
            lo.onLoadEnd();
        }
    }

    /**
     * 广告加载错误，通知对应的加载listener
     *
     * @param adView 广告对象
     * @param error  加载错误
     */
    public void reportLoadError(AdInfo2 adView, AdInfo error) {
        LoadListener listener = findLoadListener(adView);
        if (listener != null) {
            listener.onLoadError(adView, error);
        }
    }

    /**
     * Per-ad callbacks; one instance may serve many ads registered under the same slot key.
     */
    public interface AdListener {
        void onAdLoaded(AdInfo2 adView);

        void onShow(AdInfo2 adView);

        void onClicked(AdInfo2 adView);

        void onError(AdInfo2 adView, AdInfo error);

        void onHide(AdInfo2 adView);
    }

    /**
     * Load callbacks: onLoadEnd2 and onLoadError receive the ad, while onLoadEnd is only called
     * from finishLoad with no ad.
     */
    public interface LoadListener {
        void onLoadEnd2(AdInfo2 adView);

        void onLoadEnd();

        void onLoadError(AdInfo2 adView, AdInfo error);
    }

    /**
     * 找到对应的listener，先按id查找，再按广告位key查找
     *
     * @return 返回找到的listener
     */
    public final AdListener findListener(AdInfo2 adItem) {
        if (adItem == null) return null;
        AdListener l = null;
        // containsKey decides the branch. An id that is present but mapped to null returns null
        // and does not fall back to the key. Example: if id 7 and key "a" are both registered, the
        // id-7 listener wins.
        if (idListeners.size() > 0 && idListeners.containsKey(adItem.getId())) {
            l = idListeners.get(adItem.getId());
        } else if (slotListeners.size() > 0 && !TextUtils.isEmpty(adItem.getKey())) {
            l = slotListeners.get(adItem.getKey());
        }
        return l;
    }

    public final LoadListener findLoadListener(AdInfo2 adView) {
        // Load events for an ad without a key are ignored by every load notifier that uses this.
        if (adView == null || TextUtils.isEmpty(adView.getKey())) {
            return null;
        }
        return loadListeners.get(adView.getKey());
    }
}
