/*
 * Wraps one ad request as a string-keyed parameter map plus a separate extras map, and tracks its
 * lifecycle in an integer status moved by the mark methods. The many aliases (onShown, reportShow,
 * onClicked, reportFailure and so on) each funnel into a few core paths. Those paths update the
 * status first and then call the AdManager3 hub, so listeners read the new status. Failures and
 * named events also go through track, which sends a copy of the parameters to the analytics
 * registry when one is set. The static dispatch path serves callers that know only an ad's key: it
 * finds the matching AdInfo2 in AdManager2's table, or builds a throwaway one, and maps the
 * numeric event code to a hub call.
 */
package ad.manager;

import android.text.TextUtils;

import org.json.JSONObject;

import java.util.HashMap;

import app.ad.nativead.AdActionConstants;
import app.ads.bitmap.RemoteConfig2;
import app.ads.bitmap.ValueCache;
import app.sdk.core.common.services.AdRegistry;
import app.stats.report.SdkManager;
import app.util3.LogUtil;
import app.util3.UiThread;

/**
 * One ad as the game asks for it: its parameters (a flat JSON object from the game), its state, and its events.
 * Events for the game go to the listener hub {@link AdManager3}; named reports go to the analytics service.
 * Parameter keys: id, adId, key, type, adType, openType, subType, style, positionName, position, positionId,
 * positionMode, placementId, codeId, appId, module, adName, adSource, adLayout, platform, templateType,
 * templateStyle, layoutMode, layoutCode, message, reportMode, selfRender, specialMode, whitelist, timeout
 * (load timeout in ms), adCompany, adVersion.
 */
public class AdInfo2 {
    private static final String TAG = "AdInfo2";

    /**
     * Values of the status field; markLoading, markLoaded, markOpening, markShown and markClosed
     * set them, and notifyLoadFailed sets STATUS_FAILED. STATUS_EXPIRED is set only when the load
     * timer fires.
     */
    public static final int STATUS_NONE = 0;
    public static final int STATUS_LOADING = 1;
    public static final int STATUS_LOADED = 2;
    public static final int STATUS_OPENING = 3;
    public static final int STATUS_SHOWN = 4;
    public static final int STATUS_CLOSED = 5;
    public static final int STATUS_EXPIRED = 6;
    public static final int STATUS_FAILED = 7;

    /** Event codes of the static reports. */
    public static final class AdConstants {
        /**
         * dispatch groups these codes: 2 and 3 are load failures, 4 and 5 are shows, 7, 8, 9 and
         * 11 are closes, 10 hides the ad, 13 is a non-load error, and 12 falls to the default
         * finishLoad branch.
         */
        public static final int LOADED = 1;
        public static final int LOAD_FAIL = 2;
        public static final int LOAD_FAILED = 3;
        public static final int SHOW = 4;
        public static final int SHOWN = 5;
        public static final int CLICK = 6;
        public static final int CLOSE = 7;
        public static final int DISMISS = 8;
        public static final int FINISH = 9;
        public static final int bitmap = 10;
        public static final int adConfig = 11;
        public static final int isLoaded = 12;
        public static final int errorImageLoadFailed = 13;
    }

    public interface NativeLoadListener {
        void onLoaded(AdActionConstants instance);

        void onFailed(String code, String message);
    }

    public interface AdRequestCallback {
        void onClose();
    }

    /**
     * Replaced whole by parse, which drops earlier keys; the map given to the constructor is held
     * as is, so the caller's later changes to it show up here.
     */
    public HashMap<String, String> params;
    /**
     * Kept apart from params: track copies only params, so extras never reach the analytics
     * report; getExtra() serialises them instead.
     */
    public final HashMap<String, String> extras = new HashMap<>();
    /**
     * Lifecycle value driven by the mark methods; state is separate and changes only through
     * setState.
     */
    public int status = STATUS_NONE;
    public int state;
    public String slotId = "";
    public String tag = "";
    public boolean adapterFound;
    public AdActionConstants nativeAd;
    public NativeLoadListener nativeLoadListener;
    public AdRequestCallback closeCallback;
    /**
     * Pending load-timeout task, or null when no timer is armed; markLoading sets it, and
     * cancelTimeout and the task itself clear it.
     */
    private Runnable timeout;

    public AdInfo2() {
        this(new HashMap<String, String>());
    }

    public AdInfo2(HashMap<String, String> params) {
        this.params = params == null ? new HashMap<String, String>() : params;
    }

    /** Reads the game's parameters; true when they name an ad (they hold its id). */
    public boolean parse(String json) {
        // Extras and status are left untouched here; only the parameter map is swapped.
        params = RemoteConfig2.parseJsonMap(json);
        // getId goes through getInt, so a missing, blank or non-numeric id gives -1 and parse
        // returns false; a literal "-1" also reads as no ad.
        return getId() != -1;
    }

    // ---- parameters

    public String getParam(String key) {
        String value = params.get(key);
        return value == null ? "" : value;
    }

    public void putParam(String key, String value) {
        params.put(key, value);
    }

    public String getValue(String key) {
        return getParam(key);
    }

    public void putValue(String key, String value) {
        putParam(key, value);
    }

    public String getString(String key) {
        return getParam(key);
    }

    public void putString(String key, String value) {
        putParam(key, value);
    }

    /** A parameter of the ad, else the value the remote ad config holds under the key. */
    public String getConfigValue(String key) {
        // The ad's own parameter wins over the cached remote value; an empty-string parameter
        // still counts as present, so it hides the remote value.
        String value = params.get(key);
        if (value == null) {
            value = ValueCache.cache.get(key);
        }
        return value == null ? "" : value;
    }

    /** An integer parameter, -1 when missing or not a number. */
    public int getInt(String key) {
        try {
            // Surrounding spaces are trimmed, so " 12 " gives 12; an absent key reads as "", which
            // fails to parse and gives -1.
            return Integer.parseInt(getParam(key).trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    public int getIntParam(String key) {
        return getInt(key);
    }

    public HashMap<String, String> getParams() {
        return params;
    }

    public void updateParams(HashMap<String, String> values) {
        if (values != null) {
            params.putAll(values);
        }
    }

    /** Takes over the parameters of a newer copy of the same ad. */
    public void syncFrom(AdInfo2 other) {
        // Keys from other overwrite same-named keys here, and keys found only here stay; nothing
        // is removed. A self-sync is skipped.
        if (other != null && other != this) {
            params.putAll(other.params);
            extras.putAll(other.extras);
        }
    }

    public void refreshFrom(AdInfo2 other) {
        syncFrom(other);
    }

    public void updateFrom(AdInfo2 other) {
        syncFrom(other);
    }

    public String getExtra(String key) {
        String value = extras.get(key);
        return value == null ? "" : value;
    }

    public void putExtra(String key, String value) {
        extras.put(key, value);
    }

    /** The extras as a JSON object. */
    public String getExtra() {
        return new JSONObject(extras).toString();
    }

    // ---- descriptors

    public int getId() {
        return getInt("id");
    }

    public String getAdId() {
        return getParam("adId");
    }

    public String getKey() {
        return getParam("key");
    }

    public String getAdKey() {
        return getKey();
    }

    public String getType() {
        return getParam("type");
    }

    public String getAdType() {
        return getParam("adType");
    }

    public String getOpenType() {
        return getParam("openType");
    }

    public int getSubType() {
        return getInt("subType");
    }

    public String getStyle() {
        return getParam("style");
    }

    public String getPositionName() {
        return getParam("positionName");
    }

    public String getPosition() {
        return getParam("position");
    }

    public String getPositionId() {
        return getParam("positionId");
    }

    public String getPositionMode() {
        return getParam("positionMode");
    }

    public String getPlacementId() {
        return getParam("placementId");
    }

    public String getPlacement() {
        return getPlacementId();
    }

    public String getCodeId() {
        return getParam("codeId");
    }

    public String getAppId() {
        return getParam("appId");
    }

    public String getModuleName() {
        return getParam("module");
    }

    public String getAdName() {
        return getParam("adName");
    }

    public String getName() {
        return getAdName();
    }

    public String getAdSource() {
        return getParam("adSource");
    }

    public String getAdLayout() {
        return getParam("adLayout");
    }

    public String getPlatformName() {
        return getParam("platform");
    }

    public int getTemplateType() {
        return getInt("templateType");
    }

    public int getTemplateStyle() {
        return getInt("templateStyle");
    }

    public int getLayoutMode() {
        return getInt("layoutMode");
    }

    public int getLayoutCode() {
        return getInt("layoutCode");
    }

    public String getMessage() {
        return getParam("message");
    }

    /** -1 when the ad reports through the static reports by its key. */
    public int getReportMode() {
        // An absent key gives 0; a present one is parsed by getInt, so "2" gives 2 and any
        // non-numeric value gives -1.
        return params.containsKey("reportMode") ? getInt("reportMode") : 0;
    }

    public HashMap<String, String> getReportData() {
        return params;
    }

    public String getReportInfo() {
        return new JSONObject(params).toString();
    }

    public String getSummary() {
        return "id=" + getId() + " type=" + getType() + " adType=" + getAdType() + " style=" + getStyle()
                + " position=" + getPositionName() + " module=" + getModuleName() + " status=" + status;
    }

    public boolean isSelfRendered() {
        // Only the exact string "1" counts; "true" or " 1" reads as false. The same rule holds for
        // specialMode and whitelist.
        return "1".equals(getParam("selfRender"));
    }

    public boolean isSpecialMode() {
        return "1".equals(getParam("specialMode"));
    }

    public boolean isWhitelisted() {
        return "1".equals(getParam("whitelist"));
    }

    /** Lets the ad pass the channel's block list. */
    public void applyIgnoreRule() {
        putParam("whitelist", "1");
    }

    /** A typed ad without a position of its own is placed in its type's group. */
    public void adjustForType() {
        // If type is empty as well, positionName is set to "", which leaves it empty.
        if (TextUtils.isEmpty(getPositionName())) {
            putParam("positionName", getType());
        }
    }

    public void setTag(String tag) {
        this.tag = tag == null ? "" : tag;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setSlotId(String slotId) {
        this.slotId = slotId == null ? "" : slotId;
    }

    /** The slot's number, -1 without a slot. */
    public int getSlotId() {
        try {
            // slotId starts as "" and setSlotId turns null into "", so an ad with no slot yields
            // -1 here.
            return Integer.parseInt(slotId.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    // ---- state

    public int getStatus() {
        return status;
    }

    /** 1 when the ad is loaded and can be shown, else 0. */
    public int getLoadStatus() {
        // Any other status, including SHOWN, gives 0, so an ad already on screen no longer counts
        // as loaded.
        return status == STATUS_LOADED ? 1 : 0;
    }

    /** Loading; when the parameters give a timeout (ms), the ad expires if it has not loaded by then. */
    public void markLoading() {
        status = STATUS_LOADING;
        // Drops the timer of an earlier load so that a reload never leaves two timers racing on
        // the same ad.
        cancelTimeout();
        // A missing or non-numeric timeout gives -1, and 0 also arms no timer. For example, "3000"
        // arms a 3000 ms timer: an onAdLoaded at 1200 ms cancels it through markLoaded, and
        // otherwise at 3000 ms the ad fails with "timeout" and ends EXPIRED.
        int millis = getInt("timeout");
        if (millis > 0) {
            timeout = new Runnable() {
                @Override
                public void run() {
                    // The field is cleared first so that a later cancelTimeout does not try to
                    // remove a task that has already run.
                    timeout = null;
                    // A load that finished, failed or closed before the timer fired has already
                    // left STATUS_LOADING, so nothing is reported for it.
                    if (status == STATUS_LOADING) {
                        notifyLoadFailed("timeout", "load timed out after " + millis + " ms", "", "");
                        // This comes after the failure report because notifyLoadFailed sets
                        // STATUS_FAILED; the timed-out ad ends EXPIRED, not FAILED.
                        status = STATUS_EXPIRED;
                    }
                }
            };
            UiThread.postDelayed3(timeout, millis);
        }
    }

    public void cancelTimeout() {
        if (timeout != null) {
            // Removal goes through UiThread's handler, so it takes effect only if postDelayed3
            // posted on that same handler.
            UiThread.getHandler().removeCallbacks(timeout);
            timeout = null;
        }
    }

    public void markLoaded() {
        // A load that arrives in time stops the timer, so a late timeout cannot turn a loaded ad
        // into a failure.
        cancelTimeout();
        status = STATUS_LOADED;
    }

    public void markOpening() {
        status = STATUS_OPENING;
    }

    public void markAdapterFound() {
        adapterFound = true;
    }

    public void markShown() {
        status = STATUS_SHOWN;
    }

    public void markClosed() {
        // Closing also stops a pending timeout; markOpening and markShown leave any timer armed.
        cancelTimeout();
        status = STATUS_CLOSED;
    }

    public void setNativeLoadListener(NativeLoadListener listener) {
        nativeLoadListener = listener;
    }

    /** The native ad's data has loaded. */
    public void setNativeAd(AdActionConstants ad) {
        nativeAd = ad;
        // The status is set before the listener and hub run, so both see STATUS_LOADED; markLoaded
        // also stops the load timer.
        markLoaded();
        if (nativeLoadListener != null) {
            nativeLoadListener.onLoaded(ad);
        }
        notifyLoaded();
    }

    public void setCloseCallback(AdRequestCallback callback) {
        closeCallback = callback;
    }

    /** Frees the ad: its close callback runs once and its native data goes. */
    public void release() {
        cancelTimeout();
        // The callback is taken and the field cleared before it runs, so a second release, even
        // one started from inside onClose, does not run it again. The status is left as it was.
        AdRequestCallback callback = closeCallback;
        closeCallback = null;
        if (callback != null) {
            callback.onClose();
        }
        nativeAd = null;
        nativeLoadListener = null;
    }

    // ---- events for the game (listener hub)

    public void notifyLoaded() {
        AdManager3.getManager().onAdLoaded(this);
    }

    public void notifyReady() {
        notifyLoaded();
    }

    public void onAdLoaded() {
        markLoaded();
        notifyLoaded();
    }

    /**
     * Each show alias ends here: the status becomes SHOWN and then the hub's showAd runs. Exposure
     * and link take separate paths and do not touch the hub.
     */
    public void onAdShown() {
        markShown();
        AdManager3.getManager().showAd(this);
    }

    public void onShown() {
        onAdShown();
    }

    public void reportShow() {
        onAdShown();
    }

    // the exposure and link of a shown ad are named reports; the game hears the show once, from onShown or reportShow

    public void onExposed() {
        reportExposure();
    }

    public void reportExposure() {
        track("exposure", "", "", "");
    }

    public void reportLink() {
        track("link", "", "", "");
    }

    public void onAdClicked() {
        AdManager3.getManager().reportClick(this);
    }

    public void onClicked() {
        onAdClicked();
    }

    public void reportClick() {
        onAdClicked();
    }

    /**
     * Every close alias, onAdFinished included, ends here, so the hub hears a finish as closeAd.
     */
    public void onAdClosed() {
        markClosed();
        AdManager3.getManager().closeAd(this);
    }

    public void onClosed() {
        onAdClosed();
    }

    public void onAdFinished() {
        onAdClosed();
    }

    public void closeSlot() {
        onAdClosed();
    }

    public void onFiltered() {
        // Only the hub's hideAd runs; the status is not changed.
        AdManager3.getManager().hideAd(this);
    }

    // ---- failures and named reports (analytics service, and the hub for failures)

    public void notifyLoadFailed(String event, String message, String code, String detail) {
        // The status becomes FAILED before anyone is told, so listeners never read it as still
        // LOADING.
        status = STATUS_FAILED;
        track(event, message, code, detail);
        // the game gets the caller's text: the message, else the SDK's error text in the detail
        String text = TextUtils.isEmpty(message) ? detail : message;
        // For example, notifyLoadFailed("timeout", "", "102", "no fill") sends the event "timeout"
        // to analytics, and the game receives code "102" with text "no fill".
        if (nativeLoadListener != null) {
            nativeLoadListener.onFailed(code, text);
        }
        AdManager3.getManager().reportLoadError(this, new AdInfo(code, text));
    }

    public void reportLoadFailed(String event, String message, String code, String detail) {
        notifyLoadFailed(event, message, code, detail);
    }

    /**
     * The code doubles as the analytics event name, and the message fills both the message and
     * detail slots.
     */
    public void reportLoadError(String code, String message) {
        notifyLoadFailed(code, message, code, message);
    }

    public void reportEmptyResponse(String code, String message) {
        notifyLoadFailed(code, message, code, message);
    }

    public void notifyError(String code, String message) {
        notifyLoadFailed(code, message, code, message);
    }

    public void onAdError(String event, String message, String code, String detail) {
        notifyLoadFailed(event, message, code, detail);
    }

    public void reportError(String event, String message, String code, String detail) {
        // Unlike a load failure, this leaves the status alone and goes to the hub's reportError;
        // the game gets the message as given, with no fallback to detail.
        track(event, message, code, detail);
        AdManager3.getManager().reportError(this, new AdInfo(code, message));
    }

    public void onShowFailed(String event, String message, String code, String detail) {
        reportError(event, message, code, detail);
    }

    public void reportShowError(String code, String message) {
        reportError(code, message, code, message);
    }

    public void reportFailure(String code, String message) {
        reportError(code, message, code, message);
    }

    public void sendErrorEvent(String event, String message, String code, String detail) {
        reportError(event, message, code, detail);
    }

    public void sendEvent(String event, String message, String code, String detail) {
        track(event, message, code, detail);
    }

    public void trackEvent(String event, String message, String code, String detail) {
        track(event, message, code, detail);
    }

    public void reportEvent(String event, String message, String code, String detail) {
        track(event, message, code, detail);
    }

    /** Sends a named report with the ad's parameters to the analytics service. */
    private void track(String event, String message, String code, String detail) {
        // The debug line is logged even when no analytics service is registered.
        LogUtil.debug(TAG, "report " + event + " " + message + " " + code + " " + detail + " (" + getSummary() + ")");
        if (AdRegistry.ConfigAnalytics == null) {
            return;
        }
        // Works on a copy, so the added report keys never enter params; they do overwrite
        // same-named parameters, such as "message", in the copy that is sent.
        HashMap<String, String> values = new HashMap<>(params);
        values.put("message", message == null ? "" : message);
        values.put("code", code == null ? "" : code);
        values.put("detail", detail == null ? "" : detail);
        AdRegistry.ConfigAnalytics.trackEvent(SdkManager.getSharedInstance().getActiveContext(), event, values);
    }

    // ---- reports by the ad's key (ads that report without a slot)

    public static void report(String key, int event, String info) {
        // All four static entry points behave the same: the third argument becomes the info text
        // in dispatch.
        dispatch(key, event, info);
    }

    public static void updateStatus(String key, int event, String extra) {
        dispatch(key, event, extra);
    }

    public static void reportError(String key, int event, String message) {
        dispatch(key, event, message);
    }

    public static void reportEvent(String key, int event, String slotKey) {
        dispatch(key, event, slotKey);
    }

    /** Hands an event to the game's listener of the ad with this key (or of the slot with this key). */
    public static void dispatch(String key, int event, String info) {
        AdInfo2 ad = null;
        // A linear scan in which the first ad whose key matches wins; TextUtils.equals treats two
        // nulls as equal.
        for (AdInfo2 known : AdManager2.getManager().adParams.values()) {
            if (TextUtils.equals(known.getKey(), key)) {
                ad = known;
                break;
            }
        }
        if (ad == null) {
            ad = new AdInfo2();
            ad.putParam("key", key == null ? "" : key);
        }
        LogUtil.debug(TAG, "event " + event + " for " + key + ": " + info);
        AdManager3 hub = AdManager3.getManager();
        switch (event) {
            case AdConstants.LOADED:
                ad.markLoaded();
                hub.onAdLoaded(ad);
                break;
            case AdConstants.LOAD_FAIL:
            case AdConstants.LOAD_FAILED:
                // The status is set directly, without track, so analytics does not see this
                // failure; the error code reaches the game as "".
                ad.status = STATUS_FAILED;
                hub.reportLoadError(ad, new AdInfo("", info));
                break;
            case AdConstants.errorImageLoadFailed:
                // An image failure reaches the hub's reportError and leaves the status unchanged.
                hub.reportError(ad, new AdInfo("", info));
                break;
            case AdConstants.SHOW:
            case AdConstants.SHOWN:
                ad.markShown();
                hub.showAd(ad);
                break;
            case AdConstants.CLICK:
                hub.reportClick(ad);
                break;
            case AdConstants.bitmap:
                hub.hideAd(ad);
                break;
            case AdConstants.CLOSE:
            case AdConstants.DISMISS:
            case AdConstants.FINISH:
            case AdConstants.adConfig:
                ad.markClosed();
                hub.closeAd(ad);
                break;
            default:
                // Code 12, and any code with no case above, ends the load for this key through the
                // hub's finishLoad.
                hub.finishLoad(ad.getKey());
                break;
        }
    }
}
