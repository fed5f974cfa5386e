/*
 * Keeps the native-ad state for the whole process in one singleton: one sparse map from ad id to
 * the ad object, and another from ad id to the overlay view that shows it. dispatchNativeAd
 * chooses a view class from the ad's type, open type and sub type. show then registers that view
 * under the ad id, hooks a close listener that clears both entries, and displays the view in the
 * given host or in one that the ad manager creates. Later close, click and lookup calls find the
 * view by id, position name or slot id. Negative ids are never stored in either map, and the
 * splash view is kept in its own field.
 */
package app.ad.nativead2;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.SparseArray;

import com.app.AdActivity;

import java.util.List;

import app.util3.LogUtil;
import app.util3.UiThread;
import ad.nativeview.base.OverlayListener;
import ad.nativeview.base.OnCloseListener;
import ad.nativead.view.GifAdView;
import ad.nativead.view.NativeTextAdView;
import ad.nativead.view.PopupAdView;
import ad.nativead.view.SplashAdView;
import renbezo.sdk.nativead.render.template.NativeAdView;
import ad.nativead.view.NativeAdView2;
import ad.nativead.view.NativeAdView3;
import ad.nativead.view.SplashAdView2;
import ad.nativead.view.InterstitialView;
import ad.nativead.view.ImageAdView;
import app.ad.nativead.AdActionConstants;
import app.ad.nativead.NativeAd;
import ad.manager.AdManager2;
import ad.manager.AdInfo2;
import ad.manager.AdHost;
import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;
import app.stats.report.SdkManager;

public class NativeAdManager {
    /**
     * Created eagerly when the class loads; getInstance returns this same object on every call.
     */
    private static final NativeAdManager instance = new NativeAdManager();
    public String TAG = StringDecoder.decode(new byte[]{}, 48);
    /**
     * At most one splash interstitial is tracked; showNatSplash closes the current one before it
     * replaces this field.
     */
    private InterstitialView nativeSplashView;
    /**
     * putNativeData fills this map and keeps the first object for an id, ignoring later puts.
     * Entries leave through removeNativeData, which the close listener in show calls.
     */
    private SparseArray<AdActionConstants> nativeDataArray = new SparseArray<>();
    /**
     * Filled by show through putBaseNativeView, and read by the click, close and lookup methods.
     */
    private SparseArray<OverlayListener> nativeViewArray = new SparseArray<>();

    /**
     * Only event code 1 does anything: it forwards a click to the view registered under id i.
     * Other codes, unknown ids and obj are ignored.
     */
    public void eventCallBack(int i, int i2, Object obj) {
        OverlayListener overlayListener = this.nativeViewArray.get(i);
        if (i2 == 1 && overlayListener != null) {
            overlayListener.onClick();
        }
    }

    /**
     * Returns the overlay for one ad, or null when nothing should be shown in-process, including
     * the branch that starts an activity instead.
     */
    private OverlayListener getMsgViewByOpentype(Context context, AdInfo2 adInfo2, NativeAd nativeAd) {
        char c;
        String openType = adInfo2.getOpenType();
        int subType = adInfo2.getSubType();
        // The hashCode switch only narrows the choice and equals confirms it. Any string with a
        // matching hash but different text falls to 65535 (char -1), which returns null below.
        switch (openType.hashCode()) {
            case -1396342996:
                if (openType.equals(StringDecryptor.decryptString(new byte[]{}, 7))) {
                    c = 2;
                    break;
                }
                c = 65535;
                break;
            case -985760068:
                if (openType.equals(StringDecoder.decode(new byte[]{}, 238))) {
                    c = 3;
                    break;
                }
                c = 65535;
                break;
            case -895866265:
                if (openType.equals(StringDecoder.decode(new byte[]{}, 167))) {
                    c = 4;
                    break;
                }
                c = 65535;
                break;
            case 108417:
                if (openType.equals(StringDecoder.decode(new byte[]{}, 99))) {
                    c = 1;
                    break;
                }
                c = 65535;
                break;
            case 3226745:
                if (openType.equals(StringDecryptor.decryptString(new byte[]{}, 130))) {
                    c = 0;
                    break;
                }
                c = 65535;
                break;
            case 112202875:
                if (openType.equals(StringDecryptor.decryptString(new byte[]{}, 30))) {
                    c = 5;
                    break;
                }
                c = 65535;
                break;
            default:
                c = 65535;
                break;
        }
        switch (c) {
            case 0:
                return new ImageAdView(context, nativeAd);
            case 1:
                return new NativeAdView(context, nativeAd);
            case 2:
                // Sub type 5 gives SplashAdView2, and 6 to 8 give GifAdView; everything else gives
                // NativeAdView3. For example, 7 is not 5, and 7 > 5 and 7 < 9 make the condition
                // false, so GifAdView is returned.
                if (subType == 5) {
                    return new SplashAdView2(context, nativeAd);
                }
                if (subType <= 5 || subType >= 9) {
                    return new NativeAdView3(context, nativeAd);
                }
                return new GifAdView(context, nativeAd);
            case 3:
                // Sub type 27 parses a list stored in the ad info. A non-empty value with exactly
                // two entries builds SplashAdView from the raw string. A list of one or zero
                // entries falls back to NativeAdView3, while a null parse or three entries returns
                // null.
                if (subType == 27) {
                    String adListValue = adInfo2.getValue(StringDecoder.decode(new byte[]{}, 83));
                    List<AdInfo2> parseAdList = AdManager2.getManager().parseAdList(adListValue);
                    if (!TextUtils.isEmpty(adListValue) && parseAdList != null && parseAdList.size() == 2) {
                        return new SplashAdView(context, adListValue);
                    } else {
                        return (parseAdList == null || parseAdList.size() >= 2) ? null : new NativeAdView3(context, nativeAd);
                    }
                } else {
                    // Sub types 16, 17 and 18 share NativeAdView2; every other sub type gets
                    // NativeAdView3.
                    switch (subType) {
                        case 16:
                        case 17:
                        case 18:
                            return new NativeAdView2(context, nativeAd);
                        default:
                            return new NativeAdView3(context, nativeAd);
                    }
                }
            case 4:
                return new InterstitialView(context, nativeAd);
            case 5:
                // 268435456 is Intent.FLAG_ACTIVITY_NEW_TASK. Callers pass the Application
                // context, which can only start an activity with this flag. The activity receives
                // the ad id as an extra, and null is returned because no overlay is involved.
                Intent intent = new Intent(context, AdActivity.class);
                intent.putExtra(StringDecryptor.decryptString(new byte[]{}, 218), adInfo2.getId());
                intent.addFlags(268435456);
                context.startActivity(intent);
                return null;
            default:
                return null;
        }
    }

    private OverlayListener getMsgViewByOpentype(Context context, List<AdInfo2> list, List<NativeAd> list2) {
        for (int i = 0; i < list.size(); i++) {
            if (!list.get(i).getOpenType().equals(StringDecryptor.decryptString(new byte[]{}, 118))) {
                return null;
            }
        }
        return null;
    }

    /**
     * The close listener is set before the view is registered and shown. On close, an ad with a
     * real id removes both of its map entries, while id -1 clears the splash field instead, since
     * putBaseNativeView would not have stored it. Without a host, the ad manager builds one from
     * the ad info.
     */
    private void show(final AdInfo2 adInfo2, final AdHost adHost, final OverlayListener overlayListener) {
        overlayListener.setOnCloseListener(new OnCloseListener() {
            @Override
            public void onClose() {
                if (adInfo2.getId() != -1) {
                    NativeAdManager.this.removeBaseNativeView(adInfo2.getId());
                    NativeAdManager.this.removeNativeData(adInfo2.getId());
                } else {
                    NativeAdManager.this.nativeSplashView = null;
                }
            }
        });
        // Registering before show lets closeNativeAdById and eventCallBack reach the view once it
        // is displayed.
        putBaseNativeView(adInfo2.getId(), overlayListener);
        if (adHost != null) {
            overlayListener.show(adHost);
        } else {
            overlayListener.show(AdManager2.getManager().createViewHandler(adInfo2));
        }
    }

    /**
     * Removing an id that is absent only logs it. Otherwise the map size is logged before and
     * after the removal.
     */
    public void removeNativeData(int i) {
        LogUtil.debugTraced(this.TAG, StringDecryptor.decryptString(new byte[]{}, 95));
        if (this.nativeDataArray.get(i) != null) {
            LogUtil.debugTraced(this.TAG, StringDecoder.decode(new byte[]{}, 67) + i + StringDecoder.decode(new byte[]{}, 188) + this.nativeDataArray.size());
            this.nativeDataArray.remove(i);
            LogUtil.debugTraced(this.TAG, StringDecryptor.decryptString(new byte[]{}, 48) + this.nativeDataArray.size());
            return;
        }
        LogUtil.debugTraced(this.TAG, StringDecoder.decode(new byte[]{}, 17) + i);
    }

    /**
     * Negative ids are skipped, matching putBaseNativeView, so removing them never touches the
     * map.
     */
    public void removeBaseNativeView(int i) {
        if (i >= 0) {
            this.nativeViewArray.remove(i);
        }
    }

    /**
     * The ad object must also be a NativeAd. A failed cast, or any other throwable while building
     * or showing the view, is printed and reported as false.
     */
    public boolean openEmbeddedAd(AdActionConstants adActionConstants, AdHost adHost) {
        try {
            NativeTextAdView nativeTextAdView = new NativeTextAdView(SdkManager.getSharedInstance().getApplication(), (NativeAd) adActionConstants);
            show(adActionConstants.getADParam(), adHost, nativeTextAdView);
            return true;
        } catch (Throwable th) {
            th.printStackTrace();
            return false;
        }
    }

    /**
     * The stored ad info is first updated from the argument. Closing the registered view then
     * triggers the close listener from show, which drops both map entries for the id.
     */
    public boolean closeEmbeddedAd(AdInfo2 adInfo2) {
        AdInfo2 findAdParamById = AdManager2.getManager().findAdParamById(adInfo2.getId());
        if (findAdParamById != null) {
            findAdParamById.updateFrom(adInfo2);
            OverlayListener overlayListener = this.nativeViewArray.get(adInfo2.getId());
            if (overlayListener != null) {
                overlayListener.close();
                return false;
            }
            return false;
        }
        return false;
    }

    /**
     * The view is built on the Application context and shown through a host created by the ad
     * manager for this ad.
     */
    public void showNatSplash(AdActionConstants adActionConstants) {
        InterstitialView overlayListener = this.nativeSplashView;
        if (overlayListener != null) {
            overlayListener.close();
        }
        AdInfo2 aDParam = adActionConstants.getADParam();
        this.nativeSplashView = new InterstitialView(SdkManager.getSharedInstance().getApplication(), (NativeAd) adActionConstants);
        show(aDParam, AdManager2.getManager().createViewHandler(aDParam), this.nativeSplashView);
    }

    /**
     * Does nothing for a negative id or an id with no registered view.
     */
    public void closeNativeAdById(int i) {
        OverlayListener overlayListener = getBaseNativeViewById(i);
        if (overlayListener != null) {
            overlayListener.close();
        }
    }

    /**
     * Scans stored ads in ascending id order and closes only the first one whose position name
     * matches (TextUtils.equals also matches two nulls) and that has a view. Returning right after
     * the close keeps the loop from walking the map while the close listener may be removing
     * entries. Any exception is logged and ends the scan.
     */
    public void closeNativeAD(String str) {
        for (int i = 0; i < this.nativeDataArray.size(); i++) {
            try {
                AdInfo2 aDParam = this.nativeDataArray.valueAt(i).getADParam();
                LogUtil.debugTraced(StringDecoder.decode(new byte[]{}, 108), StringDecryptor.decryptString(new byte[]{}, 6) + aDParam.getPositionName());
                if (TextUtils.equals(aDParam.getPositionName(), str) && this.nativeViewArray.get(aDParam.getId()) != null) {
                    LogUtil.debug(StringDecoder.decode(new byte[]{}, 54), StringDecryptor.decryptString(new byte[]{}, 60) + aDParam.getId());
                    closeNativeAdById(aDParam.getId());
                    return;
                }
            } catch (Exception e) {
                LogUtil.error(StringDecoder.decode(new byte[]{}, 225), StringDecryptor.decryptString(new byte[]{}, 10), e);
                return;
            }
        }
    }

    /**
     * The first object stored for an id wins. obj must be an AdActionConstants, or the cast throws
     * to the caller.
     */
    public void putNativeData(int i, Object obj) {
        if (i >= 0 && this.nativeDataArray.get(i) == null) {
            this.nativeDataArray.put(i, (AdActionConstants) obj);
        }
    }

    /**
     * Unlike putNativeData, this replaces any view already stored under the id.
     */
    public void putBaseNativeView(int i, OverlayListener overlayListener) {
        if (i >= 0) {
            this.nativeViewArray.put(i, overlayListener);
        }
    }

    public OverlayListener getBaseNativeViewById(int i) {
        if (i >= 0) {
            return this.nativeViewArray.get(i);
        }
        return null;
    }

    public Object getNativeDataById(int i) {
        if (i >= 0) {
            return this.nativeDataArray.get(i);
        }
        return null;
    }

    /**
     * Returns true once a view is chosen and shown or scheduled, and false when no ad instance, an
     * unknown ad type or no view is found. The ad instance is cast to NativeAd before the null
     * check; a null passes the cast, but another type throws to the caller.
     */
    public boolean dispatchNativeAd(final AdInfo2 adInfo2, final AdHost adHost) {
        OverlayListener msgViewByOpentype;
        LogUtil.logDebug(this.TAG, StringDecryptor.decryptString(new byte[]{}, 101) + adInfo2.getId());
        String adType = adInfo2.getAdType();
        AdActionConstants adInstance = AdManager2.getManager().getAdInstance(adInfo2);
        Application application = SdkManager.getSharedInstance().getApplication();
        final NativeAd nativeAd2 = (NativeAd) adInstance;
        String platformName = adInfo2.getPlatformName();
        if (adInstance == null) {
            LogUtil.logDebug(this.TAG, StringDecryptor.decryptString(new byte[]{}, 31));
            return false;
        }
        // Stays 65535 when none of the three ad types matches, which sends control to the failure
        // branch.
        char c = 65535;
        int hashCode = adType.hashCode();
        if (hashCode != -1643404568) {
            if (hashCode != 108417) {
                if (hashCode == 115328330 && adType.equals(StringDecryptor.decryptString(new byte[]{}, 169))) {
                    c = 0;
                }
            } else if (adType.equals(StringDecoder.decode(new byte[]{}, 133))) {
                c = 2;
            }
        } else if (adType.equals(StringDecoder.decode(new byte[]{}, 230))) {
            c = 1;
        }
        // For the first ad type, one open type is routed through getMsgViewByOpentype. Any other
        // open type gets a PopupAdView: one stored value is copied to another key before the view
        // is built, and a fixed value is stored after it.
        if (c == 0) {
            if (adInfo2.getOpenType().equals(StringDecoder.decode(new byte[]{}, 135))) {
                msgViewByOpentype = getMsgViewByOpentype(application, adInfo2, nativeAd2);
            } else {
                adInfo2.putValue(StringDecoder.decode(new byte[]{}, 66), adInfo2.getValue(StringDecoder.decode(new byte[]{}, 203)));
                msgViewByOpentype = new PopupAdView(application, nativeAd2);
                adInfo2.putValue(StringDecoder.decode(new byte[]{}, 147), StringDecoder.decode(new byte[]{}, 72));
            }
        } else if (c != 1) {
            if (c == 2) {
                msgViewByOpentype = getMsgViewByOpentype(application, adInfo2, nativeAd2);
                // A null view counts as success only when the open type equals this one fixed
                // string; any other null view falls through to the failure path.
                if (msgViewByOpentype == null && StringDecryptor.decryptString(new byte[]{}, 90).equals(adInfo2.getOpenType())) {
                    return true;
                }
            } else {
                adInfo2.reportFailure(StringDecryptor.decryptString(new byte[]{}, 133), StringDecoder.decode(new byte[]{}, 73) + platformName);
                LogUtil.logDebug(this.TAG, StringDecryptor.decryptString(new byte[]{}, 160) + platformName);
                removeNativeData(adInfo2.getId());
                return false;
            }
        } else {
            msgViewByOpentype = new InterstitialView(application, nativeAd2);
        }
        // Reports the failure on the ad, logs it and drops the stored ad object so that the id can
        // be stored again.
        if (msgViewByOpentype == null) {
            adInfo2.reportFailure(StringDecryptor.decryptString(new byte[]{}, 195), StringDecryptor.decryptString(new byte[]{}, 185));
            LogUtil.logDebug(this.TAG, StringDecryptor.decryptString(new byte[]{}, 209));
            removeNativeData(adInfo2.getId());
            return false;
        }
        // Only the platform named here is shown at once. For the others, the method returns true
        // 200 ms before the view is actually shown.
        if (TextUtils.equals(adInfo2.getPlatformName(), StringDecoder.decode(new byte[]{}, 46))) {
            show(adInfo2, adHost, msgViewByOpentype);
        } else {
            final OverlayListener overlayListener = msgViewByOpentype;
            // other platforms get their view shown after a short delay
            UiThread.postDelayed3(new Runnable() {
                @Override
                public void run() {
                    NativeAdManager.this.show(adInfo2, adHost, overlayListener);
                }
            }, 200L);
        }
        return true;
    }

    public static NativeAdManager getInstance() {
        return instance;
    }

    /** A click on the native ad of the slot reaches the game's listener of that ad. */
    public void onAdClick(int slotId) {
        // Checks stored ads in ascending id order and notifies only the first whose slot id
        // matches; entries without ad info are skipped.
        for (int i = 0; i < nativeDataArray.size(); i++) {
            AdInfo2 adInfo = nativeDataArray.valueAt(i).getADParam();
            if (adInfo != null && adInfo.getSlotId() == slotId) {
                adInfo.onAdClicked();
                return;
            }
        }
    }
}
