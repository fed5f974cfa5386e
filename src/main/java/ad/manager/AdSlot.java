/*
 * Holds one ad slot: its id, index, at most one bound ad object, a loading flag and a single
 * SlotListener. attachView binds the ad, either directly or through load or attachAndLoad, and
 * stamps it with the slot id, a tag and state 1. Later bind attempts are ignored until destroy
 * clears it. load acts only on its first call, because nothing here resets loading. destroy, also
 * reached through close and dispose, unregisters the slot from AdManager, sets the ad's state to 0
 * and drops the ad and the listener, so the fire methods do nothing afterwards.
 */
package ad.manager;

import com.melviria.NativeBridge;

/**
 * Slot对象，针对一个广告位
 */
public class AdSlot {
    public String slotId = "";
    public AdInfo2 adView = null;
    public SlotListener listener = null;
    /**
     * Stays -1 until a caller assigns an index.
     */
    public int slotIndex = -1;
    public boolean loading = false;

    ////////////////////////////////////////////////////////////////////////////////
    //                          以下是Slot相关的方法                               //
    ////////////////////////////////////////////////////////////////////////////////

    /**
     * 获取Slot绑定的广告对象
     *
     * @return 广告对象
     */
    public AdInfo2 getAdView() {
        return adView;
    }

    /**
     * 获取Slot的广告位Id
     *
     * @return 返回Slot对应的广告位
     */
    public String getSlotId() {
        // Returns slotId after passing it through NativeBridge.kkbmyIwWuSi, not the raw field.
        return NativeBridge.kkbmyIwWuSi(slotId);
    }

    /**
     * 返回当前Slot的序号
     *
     * @return 序号
     */
    public int getSlotIndex() {
        return slotIndex;
    }

    /**
     * 绑定slot引用的adView（已绑定时忽略）
     */
    public void attachView(AdInfo2 adView) {
        // The ad must not be null when none is bound yet, or the call below throws
        // NullPointerException; load and attachAndLoad check for this.
        if (this.adView != null) {
            return;
        } else {
            this.adView = adView;
            this.adView.setSlotId(getSlotId());
            // The tag gets the raw slotId, while setSlotId above gets the converted value.
            this.adView.setTag(slotId);
            this.adView.setState(1);
        }
    }

    /**
     * 释放Slot
     */
    public void destroy() {
        // The slot is unregistered before its ad and listener are cleared.
        AdManager.getInstance().removeSlot(this);
        if (adView != null) {
            adView.setState(0);
        }
        adView = null;
        listener = null;
    }

    public void fireLoadStart() {
        if (listener != null) {
            listener.onLoadStart();
        }
    }

    public void fireLoadFail() {
        if (listener != null) listener.onLoadFail();
    }

    /**
     * 通知广告显示
     */
    public void fireShow() {
        if (listener != null) listener.onShow();
    }


    public void fireFailed(AdInfo error) {
        if (listener != null) listener.onShowError(error);
    }


    /**
     * 关闭广告
     */
    public void close() {
        if (listener != null) {
            // The listener is told before dispose clears it; after that there is no listener to
            // notify.
            listener.onClose();
        }
        this.dispose();
    }

    ////////////////////////////////////////////////////////////////////////////////
    //                          以下是Slot相关的事件            　　　　　               //
    ////////////////////////////////////////////////////////////////////////////////

    /**
     * Slot事件监听
     */
    public interface SlotListener {
        void onLoadResult(boolean success);

        void onLoadStart();

        void onLoaded();

        void onLoadFail();

        void onError(AdInfo adItem);

        void onClose();

        void onShow();

        void onShowError(AdInfo adItem);
    }

    /**
     * 只处理第一次加载结果
     */
    public void load(AdInfo2 adView) {
        if (loading) return;
        loading = true;
        if (adView != null && this.adView == null) {
            this.attachView(adView);
            if (listener != null) {
                listener.onLoaded();
            }
        }
        // Reports success whenever any ad is bound, including one bound earlier by attachAndLoad.
        if (listener != null) listener.onLoadResult(this.adView != null);
    }

    public void attachAndLoad(AdInfo2 adView) {
        // Unlike load, this ignores the loading flag and can be retried until an ad is bound.
        if (this.adView != null) return;
        if (adView != null) {
            this.attachView(adView);
            if (listener != null) {
                listener.onLoaded();
            }
        }
    }

    public void fireError(AdInfo adItem) {
        if (listener != null) {
            listener.onError(adItem);
        }
    }

    public void dispose() {
        destroy();
    }
}
