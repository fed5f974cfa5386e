/*
 * Routes ad requests, given as parameter strings, to ad adapter modules loaded by reflection, and
 * manages the FrameLayouts that ads are drawn into. During application attach, adapter class names
 * are read from XML assets, instantiated, and kept in modules. Lifecycle and touch calls are then
 * forwarded to each one. requestAd parses an AdInfo2, stores it in adParams by id and asks the
 * matching adapter to load it. showAd and showAdById look the entry up again, apply filtering and
 * reporting, and let the adapter open it into a parent chosen by createViewHandler. Parent layouts
 * are cached per activity in layoutCache. hideAllLayouts and showAds toggle them through the
 * shared fields loadState, layoutMode and savedWidth.
 */
package ad.manager;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;

import com.android.hgj.inapp.IInApp;
import com.rentatec.agh.xxy.wqe.xxx.Utils;
import com.melviria.fgczil;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import app.ad.nativead.AdActionConstants;
import app.ads.bitmap.RemoteConfig;
import app.ads.bitmap.RemoteConfig2;
import app.sdk.core.base.registry.AdRegistry;
import app.sdk.core.base.registry.filter.AdChannel;
import app.sdk.core.base.registry.filter.AdInfoParseControl;
import app.sdk.core.base.registry.filter.AdInteraction;
import gamesdk.core.framework.base.singleton.SingletonBase;
import app.util3.AssetLoader;
import app.util3.LogUtil;
import app.util3.MainThreadRunner;
import app.util3.UiThread;
import app.config.facade.ConfigManager;
import app.ad.nativead2.NativeAdManager;
import app.settings.ReportBuilder;
import app.stats.report.SdkManager;
import app.splash.overlay.SplashOverlayConfig;
import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public final class AdManager2 extends SingletonBase {

    /**
     * Bound to the main looper, so anything posted to it runs on the UI thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Outer key is "" + activity.hashCode(); the inner map goes from a group key or position name
     * to its layout. Several keys can point at the same FrameLayout. An activity's entry is
     * dropped in activityOnDestroy.
     */
    public ConcurrentHashMap<String, HashMap<String, FrameLayout>> layoutCache = new ConcurrentHashMap<>();

    /**
     * Set by both applicationAttachBaseContext and applicationOnCreate; loadModuleNames reads
     * assets through it, so it must be set before module names are loaded.
     */
    public Application application = null;

    /**
     * Holds only adapters whose init returned true, in the order of moduleNames. findAdModule
     * returns the first one whose name matches.
     */
    public List<BaseAdAdapter> modules = new ArrayList<>();
    /**
     * Entries keyed by AdInfo2 id are added in requestAd, read by the find methods, and removed by
     * cleanupClosedAds and releaseAd. A concurrent map lets cleanup remove through its iterator
     * while other threads read.
     */
    public ConcurrentHashMap<Integer, AdInfo2> adParams = new ConcurrentHashMap<>();

    /**
     * Fetches the one instance held by the SingletonBase registry for this class and casts it.
     */
    public static AdManager2 getManager() {
        return (AdManager2) getInstance(AdManager2.class);
    }

    /**
     * Builds a handler bound to one adInfo. getParent resolves the layout by style on every call.
     * addADView picks the target parent from position name, type and style, and the first matching
     * branch wins.
     */
    public AdViewHandler createViewHandler(final AdInfo2 adInfo) {
        return new AdViewHandler() {
            @Override
            public ViewGroup getParent() {
                return AdManager2.this.getLayout(adInfo.getStyle());
            }

            @Override
            public void addADView(View view, String type) {
                // The null test covers only this adjustment. The routing below calls adInfo
                // without a check, so the handler needs a non-null adInfo.
                if (adInfo != null &&
                        (adInfo.getType().equals(StringDecryptor.decryptString(new byte[]{}, 15)) ||
                                adInfo.getType().equals(StringDecoder.decode(new byte[]{}, 107)) ||
                                adInfo.getStyle().equals(StringDecoder.decode(new byte[]{}, 52)))) {
                    adInfo.adjustForType();
                }
                // These two position names go through addAdView, which resolves a layout by type
                // and adInfo. Self-rendered ads use a fixed type instead of the caller's.
                if (adInfo.getPositionName().equals(StringDecoder.decode(new byte[]{}, 160)) ||
                        adInfo.getPositionName().equals(StringDecoder.decode(new byte[]{}, 133))) {
                    if (adInfo.isSelfRendered()) {
                        AdManager2.getManager().addAdView(view, StringDecryptor.decryptString(new byte[]{}, 126), adInfo);
                        return;
                    }
                    AdManager2.getManager().addAdView(view, type, adInfo);
                    return;
                } else if (adInfo.getPositionName().equals(StringDecryptor.decryptString(new byte[]{}, 36))) {
                    AdManager2.getManager().showViewInGroup(view, StringDecryptor.decryptString(new byte[]{}, 20));
                    return;
                } else if (adInfo.getPositionName().contains(StringDecoder.decode(new byte[]{}, 185))) {
                    AdManager2.getManager().showViewInGroup(view, StringDecoder.decode(new byte[]{}, 65));
                    return;
                } else if (adInfo.getPositionName().contains(StringDecryptor.decryptString(new byte[]{}, 59))) {
                    // Alpha 0 keeps the view in the layout but draws it fully transparent.
                    view.setAlpha(0);
                    AdManager2.getManager().showViewInGroup(view, StringDecryptor.decryptString(new byte[]{}, 103));
                    return;
                }  else if ((adInfo.getStyle().equals(StringDecoder.decode(new byte[]{}, 9)))&&adInfo.isSpecialMode()) {
                    AdManager2.getManager().showViewInGroup(view, StringDecoder.decode(new byte[]{}, 119));
                    LogUtil.debugTraced(StringDecryptor.decryptString(new byte[]{}, 162), StringDecryptor.decryptString(new byte[]{}, 253));
                    return;
                }else if (adInfo.getPositionName().equals(StringDecryptor.decryptString(new byte[]{}, 46)) ||   adInfo.getPositionName().equals(StringDecryptor.decryptString(new byte[]{}, 42))) {
                    AdManager2.getManager().showViewInGroup(view, StringDecryptor.decryptString(new byte[]{}, 169));
                    return;
                } else if (adInfo.getStyle().equals(StringDecoder.decode(new byte[]{}, 230)) || adInfo.getStyle().equals(StringDecryptor.decryptString(new byte[]{}, 97))) {
                    AdManager2.getManager().addAdView(view, type, adInfo);
                    return;
                }
                // A view that matched no branch goes into the group whose key is the caller's
                // type.
                AdManager2.getManager().showViewInGroup(view, type);
            }

            @Override
            public Activity getActivity() {
                // Resolves the activity the same way as everywhere else: the SdkManager top
                // activity first, then AdManager's lookup.
                return AdManager2.this.getCurrentActivity();
            }
        };
    }

    /**
     * Static list shared by every instance. It is cleared and refilled by loadModuleNames, without
     * duplicates, and consumed by initModules.
     */
    public static final List<String> moduleNames = new ArrayList<>();

    /**
     * Only read back through isEnabled; nothing in this class branches on it.
     */
    public boolean enabled = true;

    /**
     * Returns a positioned layout only for two styles whose extra holds JSON containing a fixed
     * marker; every other case returns null. Sizes come from the screen's short and long sides, in
     * units of one percent. The layout is added straight to the activity content and stored in
     * layoutMap under the position name.
     */
    public final FrameLayout createAdLayout(AdInfo2 adInfo, Activity activity,
                                            HashMap<String, FrameLayout> layoutMap) {
        if (adInfo == null) {
            return null;
        }
        if (adInfo.getStyle().equals(StringDecryptor.decryptString(new byte[]{}, 45)) || adInfo.getStyle().equals(StringDecryptor.decryptString(new byte[]{}, 123))) {
            // The extra is looked up by a fixed key; an empty or missing value skips straight to
            // the final null.
            String ext = adInfo.getExtra(StringDecoder.decode(new byte[]{}, 74));
            if (!TextUtils.isEmpty(ext)) {
                if (ext.contains(StringDecryptor.decryptString(new byte[]{}, 2))) {
                    try {
                        JSONObject extObject = new JSONObject(ext);

                        // 获取屏幕宽度和高度
                        WindowManager wm2 = (WindowManager) activity.getSystemService(
                                StringDecoder.decode(new byte[]{}, 200));
                        DisplayMetrics dm2 = new DisplayMetrics();
                        wm2.getDefaultDisplay().getMetrics(dm2);
                        int width = dm2.widthPixels;
                        int height = dm2.heightPixels;
                        // Swapping makes width the short side whatever the orientation. For
                        // example, a 2400x1080 landscape reading becomes width 1080, height 2400.
                        if (width >= height) {
                            // 交换宽高
                            int temp = width;
                            width = height;
                            height = temp;
                        }

                        // 根据设备类型设置自适应宽度
                        float screenWidthRatio = (float) width / 100;  // 以宽度为基准
                        float screenHeightRatio = (float) height / 100; // 以高度为基准

                        // 判断设备类型，计算实际宽度（单位px）
                        boolean isTablet = (float) width / height > 0.8; // 平板设备比例接近1:1
                        if (isTablet) {
                            // This writes the shared layoutWidth field, which restoreLayout later
                            // falls back to. Multiplying before dividing keeps integer precision:
                            // 2400 * 3 = 7200, / 5 = 1440.
                            layoutWidth = height * 3 / 5; // 平板设备宽度取屏幕高度的60%作为自适应宽度
                        } else { // 手机
                            if (SplashOverlayConfig.getInstance().getDisplayMode() == 0) {
                                layoutWidth = height * 3 / 5;
                            } else {
                                // MATCH_PARENT is -1, the same value layoutWidth starts with.
                                layoutWidth = ViewGroup.LayoutParams.MATCH_PARENT;
                            }
                        }

                        FrameLayout adLayout = new FrameLayout(activity);
                        adLayout.setTag(adInfo.getPositionName());
                        LogUtil.logDebug(StringDecryptor.decryptString(new byte[]{}, 7),
                                StringDecryptor.decryptString(new byte[]{}, 88) + layoutWidth + StringDecryptor.decryptString(new byte[]{}, 147) + dm2.heightPixels);
                        LayoutParams lp = new LayoutParams(layoutWidth, LayoutParams.WRAP_CONTENT);
                        // optInt gives 0 when the key is absent, so a missing position lands in
                        // case 0.
                        int wposition = extObject.optInt(StringDecoder.decode(new byte[]{}, 240));
                        int w, h;
                        int finalx, finaly;
                        LogUtil.logDebug(StringDecryptor.decryptString(new byte[]{}, 210), StringDecryptor.decryptString(new byte[]{}, 224) + wposition);
                        // Case 0 breaks only inside its if. When either of the two size keys is
                        // missing, it falls through into default. Default and case 1 both leave
                        // zero margins; their w and h only reach the log.
                        switch (wposition) {
                            case 0:
                                if (extObject.has(StringDecoder.decode(new byte[]{}, 62)) && extObject.has(StringDecoder.decode(new byte[]{}, 178))) {
                                    w = extObject.getInt(StringDecryptor.decryptString(new byte[]{}, 227));
                                    h = extObject.getInt(StringDecoder.decode(new byte[]{}, 131));
                                    LogUtil.logDebug(StringDecryptor.decryptString(new byte[]{}, 114), StringDecryptor.decryptString(new byte[]{}, 22) + w + StringDecoder.decode(new byte[]{}, 231) + h);

                                    // 根据屏幕方向调整位置
                                    int orientation = SdkManager.getSharedInstance().getActiveContext().getResources().getConfiguration().orientation;
                                    if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                                        // 横向模式
                                        Log.d(StringDecoder.decode(new byte[]{}, 96), StringDecoder.decode(new byte[]{}, 91));
                                        // In landscape, y scales by the short side and x by the
                                        // long side. With a short side of 1080 the ratio is 10.8,
                                        // so a value of 50 gives finaly = 540.
                                        finaly = (int) (extObject.getInt(StringDecryptor.decryptString(new byte[]{}, 206)) * screenWidthRatio);
                                        finalx = (int) (extObject.getInt(StringDecoder.decode(new byte[]{}, 167)) * screenHeightRatio);
                                    } else {
                                        // 纵向模式
                                        Log.d(StringDecoder.decode(new byte[]{}, 74), StringDecoder.decode(new byte[]{}, 253));
                                        // In portrait, x is w percent of the short side minus half
                                        // the layout width, which centers the layout on that
                                        // point. For example, w = 50, width 1080 and layoutWidth
                                        // 1440 give 540 - 720 = -180.
                                        finalx = (int) (w * screenWidthRatio) - layoutWidth / 2;
                                        finaly = (int) (h * screenHeightRatio);
                                    }
                                    break;
                                }
                            default:
                                w = dm2.widthPixels / 2;
                                // Only reaches the log below, because both margins are set to zero
                                // here.
                                h = dm2.heightPixels - (int) (layoutWidth * screenHeightRatio / 2.0F);
                                finalx = 0;
                                finaly = 0;
                                break;
                            case 1:
                                w = dm2.widthPixels / 2;
                                h = 0;
                                finalx = 0;
                                finaly = 0;
                                break;
                        }

                        LogUtil.debugTraced(StringDecryptor.decryptString(new byte[]{}, 179), StringDecoder.decode(new byte[]{}, 7) + w + StringDecoder.decode(new byte[]{}, 116) + h);
                        LogUtil.debugTraced(StringDecryptor.decryptString(new byte[]{}, 42), StringDecryptor.decryptString(new byte[]{}, 178) + finalx + StringDecoder.decode(new byte[]{}, 71) + finaly);
                        // Margins are in raw pixels, measured from the top-left of the content
                        // frame.
                        lp.leftMargin = finalx;
                        lp.topMargin = finaly;

                        // addContentView stacks this layout above everything added to the content
                        // frame before it.
                        activity.addContentView(adLayout, lp);
                        layoutMap.put(adInfo.getPositionName(), adLayout);
                        return adLayout;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

        }
        return null;
    }

    public FrameLayout getAdLayout(String type, AdInfo2 adInfo) {
        // Uses SdkManager's current activity directly, without the AdManager fallback that
        // getCurrentActivity has.
        Activity activity = SdkManager.getSharedInstance().getCurrentActivity();
        if (activity == null) {
            return null;
        }
        LogUtil.logDebug(StringDecoder.decode(new byte[]{}, 31), StringDecoder.decode(new byte[]{}, 203) + activity.getLocalClassName());
        // One type is served only to activities implementing IInApp, and another type is never
        // served. Any other type reaches getOrCreateLayout together with adInfo.
        if (type.equals(StringDecryptor.decryptString(new byte[]{}, 65)) && !(activity instanceof IInApp)) {
            return null;
        } else if (type.equals(StringDecoder.decode(new byte[]{}, 64))) {
            return null;
        }
        return getOrCreateLayout(activity, type, adInfo);
    }

    public void showAdLayout() {
        // Posted to the main thread because it changes view visibility and layout params.
        MainThreadRunner.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                FrameLayout layout = getLayout(
                        StringDecoder.decode(new byte[]{}, 32)
                );
                if (layout != null) {
                    // Undoes hideLayout. In modes other than GONE only visibility changed; in GONE
                    // the layout was shrunk to 1x1, so both sides go back to MATCH_PARENT.
                    if (getLayoutMode(AdManager2.this) != LAYOUT_MODE_GONE) {
                        layout.setVisibility(View.VISIBLE);
                    } else {
                        // 恢复大小
                        ViewGroup.LayoutParams lp = layout.getLayoutParams();
                        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
                        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                        layout.setLayoutParams(lp);
                    }
                    layout.requestLayout();
                    // If the layout already has children while in the foreground state, hideAds
                    // runs. That moves loadState to implicit and hides the two layouts handled by
                    // hideAllLayouts.
                    if (layout.getChildCount() > 0) {
                        if (getLoadState() == LOAD_FOREGROUND) {
                            hideAds();
                        }
                    }
                }
            }
        });
    }

    /**
     * Static accessor for the instance's layoutMode, used from the anonymous runnables.
     */
    public static int getLayoutMode(AdManager2 adManager2) {
        return adManager2.layoutMode;
    }

    public void hideLayout() {
        MainThreadRunner.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                FrameLayout layout = getLayout(StringDecoder.decode(new byte[]{}, 204)
                );
                Log.i(StringDecoder.decode(new byte[]{}, 254), StringDecryptor.decryptString(new byte[]{}, 121) + getLayoutMode(AdManager2.this));
                if (layout != null) {
                    // INVISIBLE still takes up layout space; in GONE mode the layout is instead
                    // shrunk to 1x1 pixels and keeps its visibility.
                    if (getLayoutMode(AdManager2.this) != LAYOUT_MODE_GONE) {
                        layout.setVisibility(View.INVISIBLE);
                    } else {
                        // 更改 窗体为1px
                        ViewGroup.LayoutParams lp = layout.getLayoutParams();
                        lp.height = 1;
                        lp.width = 1;
                        layout.setLayoutParams(lp);

                    }
                }
            }
        });
    }


    public void applyAdState(String params, boolean ignoreRule, int state) {
        // Looks the entry up without merging the new params into it.
        AdInfo2 oadParam = findAdParam(
                RemoteConfig2.parseJsonMap(params),
                false
        );
        if (oadParam != null) {
            // When ignoreRule is set, the state argument is not used.
            if (ignoreRule) {
                oadParam.applyIgnoreRule();
            } else {
                oadParam.setState(state);
            }
        }
    }

    public final AdInfo2 findAdParam(HashMap<String, String> params, boolean update) {
        if (params == null)
            return null;
        // The id comes from a fixed key. A missing id gives null, while a non-numeric id makes
        // Integer.parseInt throw NumberFormatException out of this method.
        String id = params.get(StringDecryptor.decryptString(new byte[]{}, 129));

        if (id == null)
            return null;

        AdInfo2 oadParam = adParams.get(Integer.parseInt(id));

        // Only maps with more than 5 entries are merged into the stored entry. A map holding just
        // an id and a few fields is treated as a pure lookup.
        if (update) {
            if (null != oadParam) {
                if (params.size() > 5)
                    oadParam.updateParams(params);
            }
        }
        return oadParam;
    }

    public void addAdView(View view, String type, AdInfo2 adInfo) {
        // getAdLayout may return null; addViewToGroup then does nothing.
        ViewGroup layout = getAdLayout(type, adInfo);
        addViewToGroup(view, type, layout);
    }
    /**
     * 根据广告参数调整布局重心
     *
     * @param adInfo
     */
    public final void adjustLayoutGravity(AdInfo2 adInfo) {
        // Gravity is changed only for two types or two styles; the empty if-body lets those
        // continue and returns for the rest.
        String type = adInfo.getType();
        String mNetWork = adInfo.getStyle();
        String msg = StringDecoder.decode(new byte[]{}, 29) + type + StringDecoder.decode(new byte[]{}, 58) + mNetWork + StringDecoder.decode(new byte[]{}, 63) + adInfo.getLayoutCode();
        LogUtil.logDebug(StringDecryptor.decryptString(new byte[]{}, 115), msg);
        if (TextUtils.equals(type, StringDecoder.decode(new byte[]{}, 140)) ||
                TextUtils.equals(type, StringDecryptor.decryptString(new byte[]{}, 205)) ||
                TextUtils.equals(mNetWork, StringDecoder.decode(new byte[]{}, 54)) ||
                TextUtils.equals(mNetWork, StringDecoder.decode(new byte[]{}, 231))) {
        } else {
            return;
        }
        try {
            // The whole body sits in the try. A null layout from getAdLayout, or params that are
            // not FrameLayout.LayoutParams, throw here and are only logged.
            int layoutCode = adInfo.getLayoutCode();
            // On the first call for an activity, this also builds that activity's full layout set
            // in getOrCreateLayout.
            FrameLayout layout = getAdLayout(StringDecryptor.decryptString(new byte[]{}, 69), adInfo);
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) layout.getLayoutParams();
            // 位置名不符合前缀时不设置
            if (!adInfo.getPositionName().startsWith(StringDecoder.decode(new byte[]{}, 75))) {
                return;
            }
            // Below 100 the ad sits at the bottom center. From 100 up it sits at the top center,
            // and the remainder is stored as an extra: 135 gives "35".
            if (layoutCode < 100) {
                lp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            } else {
                int tres = layoutCode - 100;
                adInfo.putExtra(StringDecryptor.decryptString(new byte[]{}, 18), tres + "");
                lp.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            }
            layout.setLayoutParams(lp);
        } catch (Exception e) {
            LogUtil.error(StringDecryptor.decryptString(new byte[]{}, 103), StringDecryptor.decryptString(new byte[]{}, 192), e);
        }
    }

    public AdInfo2 findAdParamById(int adId) {
        // Negative ids return null without a lookup; unknown ids also give null.
        if (adId < 0)
            return null;
        return adParams.get(adId);
    }

    public AdInfo2 getAdParam(String params) {
        // Null or empty input gives null. Otherwise the string is parsed as a JSON map and looked
        // up with merging enabled.
        if (TextUtils.isEmpty(params)) {
            return null;
        }
        return lookupAdParam(RemoteConfig2.parseJsonMap(params));
    }

    public void cleanupClosedAds() {
        // Locked on this manager, so it serializes with other synchronized blocks here, but not
        // with plain reads of the map. Entries that are CLOSED or EXPIRED are released first and
        // then removed through the iterator.
        synchronized (this) {
            Iterator<Integer> iter = adParams.keySet().iterator();
            while (iter.hasNext()) {
                Integer key = iter.next();
                AdInfo2 ad = adParams.get(key);

                if (ad != null && (ad.getStatus() == AdInfo2.STATUS_CLOSED ||
                        ad.getStatus() == AdInfo2.STATUS_EXPIRED)) {
                    ad.release();
                    iter.remove();
                }
            }
        }
    }

    public void preloadAd(final String name) {
        // Only closes the native ad stored under name, through NativeAdManager.
        removeAdByKey(name);
    }

    public boolean cacheAdParam(AdInfo2 adInfo) {
        // Returns whatever NativeAdManager.closeEmbeddedAd returns; nothing is cached in this
        // class.
        return NativeAdManager.getInstance().closeEmbeddedAd(adInfo);
    }

    public final AdInfo2 lookupAdParam(HashMap<String, String> params) {
        // Lookup that also merges params into the stored entry when the map holds more than 5
        // entries.
        return findAdParam(params, true);
    }


    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public Application getApplication() {
        return application;
    }

    public void applicationOnCreate(Application app) {
        // Modules are created in applicationAttachBaseContext. If that has not run first, the list
        // is empty and nothing is forwarded.
        this.application = app;

        if (modules.size() > 0) {
            for (int i = 0; i < modules.size(); i++) {
                modules.get(i).applicationOnCreate(app);
            }
        }

    }

    public void applicationAttachBaseContext(Application app,
                                             Context context) {
        // Order matters. application must be set before loadModuleNames reads assets, and modules
        // must exist before the attach call is forwarded. The remote config cache is loaded before
        // the refresh is requested.
        this.application = app;
        loadModuleNames();
        initModules();
        if (modules.size() > 0) {
            for (int i = 0; i < modules.size(); i++) {
                modules.get(i).applicationAttachBaseContext(app, context);
            }
        }
        AdInfoParseControl adInfoParseControl = AdRegistry.adInfoParseControl;
        if (null != adInfoParseControl) {
            adInfoParseControl.init();
        }
        RemoteConfig2.loadCache();
        RemoteConfig2.refresh();

    }


    public void loadModuleNames() {
        // Clearing first means a failed asset load leaves the list empty rather than stale.
        moduleNames.clear();

        List<String> configs = null;
        try {
            // The asset location is resolved from ConfigManager under a fixed key. A failure here
            // returns with no names, so initModules creates no adapters.
            String assetConfig = ConfigManager.getShared().resolveValue(StringDecryptor.decryptString(new byte[]{}, 151));

            configs = AssetLoader.loadAll(
                    application,
                    assetConfig
            );
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        try {
            LogUtil.debugTraced(StringDecryptor.decryptString(new byte[]{}, 213), StringDecoder.decode(new byte[]{}, 92) + configs.size());
            // The try surrounds the whole loop, so one unparsable config stops the remaining ones
            // from being read.
            for (int i = 0; i < configs.size(); i++) {
                String content = (String) configs.get(i);
                DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                // 不展开实体引用
                factory.setExpandEntityReferences(false);
                DocumentBuilder builder = factory.newDocumentBuilder();
                // getBytes uses the platform default charset.
                Document doc = builder.parse(new ByteArrayInputStream(content
                        .getBytes()));
                Element root = doc.getDocumentElement();
                if (root != null) {
                    // Only the first element with the fixed tag name is read, and its text content
                    // is taken as an adapter class name.
                    Element nameElement = (Element) root.getElementsByTagName(StringDecoder.decode(new byte[]{}, 180)).item(0);
                    if (nameElement != null) {
                        if (!moduleNames.contains(nameElement.getTextContent())) {
                            moduleNames.add(nameElement.getTextContent());
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化广告适配器
     */
    public final void initModules() {
        // Iterates the static name list in order, so modules keep the order in which names were
        // found.
        for (String className : moduleNames) {
            loadAdModule(className);
        }
    }

    public final void loadAdModule(String className) {
        if (className == null) {
            return;
        }
        // Uses the loader of this class, so adapter classes must be visible to it.
        ClassLoader classLoader = AdManager2.class.getClassLoader();
        try {
            assert classLoader != null;
            Class<BaseAdAdapter> baseClass = BaseAdAdapter.class;
            Class<?> moduleClass = classLoader.loadClass(className);
            // Classes that are not BaseAdAdapter subclasses are skipped without a message.
            // newInstance needs an accessible no-argument constructor, and a failure is only
            // printed.
            if (baseClass.isAssignableFrom(moduleClass)) {
                BaseAdAdapter module = (BaseAdAdapter) moduleClass.newInstance();
                // An adapter is kept only if init accepts the current activity; that activity may
                // be null this early.
                if (module.init(getCurrentActivity())) {
                    modules.add(module);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 绑定广告父布局
     *
     * @param view
     * @param type
     */
    public final void addViewToGroup(View view, String type,
                                     ViewGroup group) {
        // A null group makes the whole call a no-op.
        if (null != group) {
            // Two keys keep existing children so several views can stack. Every other key clears
            // the group first, so it shows one ad at a time.
            if (StringDecoder.decode(new byte[]{}, 127).equals(type) || StringDecryptor.decryptString(new byte[]{}, 216).equals(type)) {
            } else {
                group.removeAllViews();
            }
            // For two keys, a view with no params gets full width, wrap height and centered
            // gravity. Params of another class make the cast throw, which is only logged.
            if (StringDecryptor.decryptString(new byte[]{}, 52).equals(type)
                    || StringDecoder.decode(new byte[]{}, 35).equals(type)) {
                try {
                    FrameLayout.LayoutParams lp=(FrameLayout.LayoutParams) view.getLayoutParams();
                    if(lp==null){
                        // 默认填充显示
                        lp = new FrameLayout.LayoutParams(
                                FrameLayout.LayoutParams.MATCH_PARENT,
                                FrameLayout.LayoutParams.WRAP_CONTENT);
                        lp.gravity = Gravity.CENTER;
                    }

                    view.setLayoutParams(lp);
                } catch (Exception e) {
                    String errmsg= e.getMessage();
                    LogUtil.debug(StringDecoder.decode(new byte[]{}, 168), errmsg);
                }
            } else if (StringDecoder.decode(new byte[]{}, 197).equals(type) || StringDecryptor.decryptString(new byte[]{}, 166).equals(type)) {
                // Setting any click listener also makes the view clickable, so these clicks stop
                // at this view.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 拦截广告的布局被点击
                    }
                });
            }


            // When the view already has a parent, that parent is added instead. It must not have a
            // parent of its own, or addView throws IllegalStateException.
            if (view.getParent() != null) {
                group.addView((View) view.getParent());
            } else
                group.addView(view);
        }
    }


    public void openAd(String params) {
        // Looks the entry up with merging, then posts closeAd for it on the main thread.
        AdInfo2 oadParam = lookupAdParam(RemoteConfig2.parseJsonMap(params));
        if (null != oadParam) {
            // The lock covers only posting the runnable; closeAd itself runs later on the main
            // thread, outside it.
            synchronized (this) {
                MainThreadRunner.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        closeAd(oadParam);
                    }
                });
            }
        }
    }

    public void hideAds() {
        // Non-service variant, so it is skipped when Utils.getNativeCode() returns 0.
        hideAllLayouts(false);
    }

    public void hideAllLayouts(final boolean isServices) {
        // Non-service calls stop when Utils.getNativeCode() is 0; service calls skip that check.
        if (!isServices && Utils.getNativeCode() == 0) {
            LogUtil.debugTraced(StringDecoder.decode(new byte[]{}, 126), StringDecryptor.decryptString(new byte[]{}, 54));
            return;
        }
        LogUtil.logDebug(StringDecoder.decode(new byte[]{}, 92), StringDecryptor.decryptString(new byte[]{}, 142));
        // Already hidden: repeated calls do nothing until showAds sets the foreground state again.
        if (loadState == LOAD_IMPLICIT) {
            return;
        }
        LogUtil.logDebug(StringDecoder.decode(new byte[]{}, 170), StringDecryptor.decryptString(new byte[]{}, 90));
        // The state changes right away, but the layouts change only when the posted runnable runs.
        loadState = LOAD_IMPLICIT;

        MainThreadRunner.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                FrameLayout firstLayout = getLayout(StringDecryptor.decryptString(new byte[]{}, 195));
                FrameLayout secondLayout = getLayout(StringDecoder.decode(new byte[]{}, 18));
                adjustLayoutVisibility(firstLayout, isServices);
                adjustLayoutVisibility(secondLayout, isServices);
            }
        });
    }

    public void activityOnCreate(Activity activity) {
    }

    public void activityOnPause(Activity activity) {
        // Pause, resume, touch and destroy are each forwarded to every non-null module in list
        // order.
        for (BaseAdAdapter module : modules) {
            if (module != null)
                module.onPause();
        }
    }

    public void activityOnResume(Activity activity) {
        LogUtil.logDebug(StringDecoder.decode(new byte[]{}, 69), StringDecryptor.decryptString(new byte[]{}, 135));
        for (BaseAdAdapter module : modules) {
            if (module != null)
                module.onResume();
        }
    }

    public void dispatchTouchEvent(MotionEvent event) {
        LogUtil.logDebug(StringDecoder.decode(new byte[]{}, 188), StringDecryptor.decryptString(new byte[]{}, 0));
        for (BaseAdAdapter module : modules) {
            if (module != null)
                module.dispatchTouchEvent(event);
        }
    }

    public void activityOnDestroy(Activity activity) {

        for (BaseAdAdapter module : modules) {
            if (module != null)
                module.onDestroy();
        }
        if (activity != null) {
            // Drops this activity's layout map, so a new activity instance builds its own layouts
            // on first use.
            layoutCache.remove("" + activity.hashCode());
        }
    }

    /**
     * A case-insensitive match on getName; the first match wins. A null name never matches, so it
     * gives null.
     */
    public BaseAdAdapter findAdModule(String name) {
        for (BaseAdAdapter module : modules) {
            if (module != null) {
                if (module.getName().equalsIgnoreCase(name))
                    return module;
            }
        }

        return null;
    }

    public void showViewInGroup(View view, String key) {
        // The key serves both as the group lookup and as the type that decides clearing and layout
        // params in addViewToGroup.
        ViewGroup group = getLayout(key);
        addViewToGroup(view, key, group);
    }

    public final FrameLayout getOrCreateLayout(Activity activity, String group,
                                               AdInfo2 adInfo) {
        // The cache is keyed by identity hash; a new activity instance gets a separate layout set.
        String hashcode = "" + activity.hashCode();
        HashMap<String, FrameLayout> groups = layoutCache.get(hashcode);
        // Falls back to a fixed key when there is no adInfo; otherwise the position name is used.
        String dgroup = StringDecoder.decode(new byte[]{}, 178);
        if (adInfo != null) {
            dgroup = adInfo.getPositionName();
        }
        LogUtil.logDebug(StringDecryptor.decryptString(new byte[]{}, 91), StringDecryptor.decryptString(new byte[]{}, 134) + dgroup);
        FrameLayout layout = null;
        if (groups != null) {
            // Cache hit without adInfo: the layout for the group key is detached from its current
            // parent and added back to the content, so it ends up above views added since.
            if (adInfo == null) {
                if (groups.containsKey(group)) {
                    layout = groups.get(group);
                    // A view can have only one parent, and addContentView would throw if it were
                    // still attached.
                    if (layout.getParent() != null) {
                        ViewGroup parent = (ViewGroup) layout.getParent();
                        parent.removeView(layout);
                    }
                    activity.addContentView(layout, layout.getLayoutParams());
                    return layout;
                }
            } else {

                // With adInfo, the lookup is by position name. A layout stored for that position,
                // for example by createAdLayout, is reattached in the same way.
                if (adInfo != null && groups.containsKey(dgroup)) {
                    layout = groups.get(adInfo.getPositionName());
                    if (layout.getParent() != null) {
                        ViewGroup parent = (ViewGroup) layout.getParent();
                        parent.removeView(layout);
                    }
                    activity.addContentView(layout, layout.getLayoutParams());
                    return layout;
                }
                // For two styles, an existing position layout is returned as it is. Otherwise
                // createAdLayout builds one, and its null result, when the extra conditions fail,
                // reaches the caller.
                if ((adInfo != null && adInfo.getStyle().equals(StringDecoder.decode(new byte[]{}, 52))) || adInfo.getStyle().equals(StringDecryptor.decryptString(new byte[]{}, 104))) {
                    layout = groups.get(adInfo.getPositionName());
                    if (layout != null) {
                        return layout;
                    } else {
                        LogUtil.debugTraced(StringDecryptor.decryptString(new byte[]{}, 78), StringDecoder.decode(new byte[]{}, 228) + adInfo.getPositionName());
                    }
                    layout = createAdLayout(adInfo, activity, groups);
                    return layout;
                }
            }
        } else {

            // First use for this activity builds a fixed set of layouts. Each addContentView
            // stacks the new one above the previous ones, and some layouts are stored under two
            // keys.
            groups = new HashMap<String, FrameLayout>();

            layout = new FrameLayout(activity);
            layout.setTag(StringDecryptor.decryptString(new byte[]{}, 101));
            LayoutParams params = new LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT);
            activity.addContentView(layout, params);
            groups.put(StringDecoder.decode(new byte[]{}, 50), layout);

            layout = new FrameLayout(activity);
            params = new LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT);
            // Full-screen, but child views default to the bottom center.
            params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            layout.setTag(StringDecoder.decode(new byte[]{}, 239));
            activity.addContentView(layout, params);
            groups.put(StringDecoder.decode(new byte[]{}, 39), layout);
            groups.put(StringDecryptor.decryptString(new byte[]{}, 106), layout);

            layout = new FrameLayout(activity);
            layout.setTag(StringDecoder.decode(new byte[]{}, 254));
            WindowManager wm2 = (WindowManager) activity.getSystemService(
                    StringDecryptor.decryptString(new byte[]{}, 220));
            DisplayMetrics dm2 = new DisplayMetrics();
            wm2.getDefaultDisplay().getMetrics(dm2);
            // 获取屏幕宽度和高度
            int width = dm2.widthPixels;
            int height = dm2.heightPixels;
            // Same short-side calculation as in createAdLayout; it sets the shared layoutWidth
            // field again.
            if (width >= height) {
                // 交换宽高
                int temp = width;
                width = height;
                height = temp;
            }

            // 判断设备类型，计算实际宽度（单位px）
            boolean isTablet = (float) width / height > 0.8; // 平板设备比例接近1:1
            if (isTablet){
                layoutWidth = height * 3 / 5; // 平板设备宽度取屏幕高度的60%作为自适应宽度
            }else { // 手机
                if (SplashOverlayConfig.getInstance().getDisplayMode() == 0) {
                    layoutWidth = height * 3 / 5;
                }else {
                    layoutWidth = ViewGroup.LayoutParams.MATCH_PARENT;
                }
            }
            LogUtil.logDebug(StringDecoder.decode(new byte[]{}, 187), StringDecoder.decode(new byte[]{}, 131) + layoutWidth + StringDecryptor.decryptString(new byte[]{}, 24) + dm2.heightPixels);
            // Width is layoutWidth (either 60% of the long side or MATCH_PARENT), height follows
            // the content, anchored at the bottom center.
            params = new LayoutParams(layoutWidth, LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            activity.addContentView(layout, params);
            groups.put(StringDecoder.decode(new byte[]{}, 95), layout);
            groups.put(StringDecoder.decode(new byte[]{}, 31), layout);

            FrameLayout adlayout = new FrameLayout(activity);
            adlayout.setTag(StringDecoder.decode(new byte[]{}, 102));
            params = new LayoutParams(layoutWidth, LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            // Lifts this layout 100 raw pixels above the bottom edge, independent of density.
            params.bottomMargin = 100;
            activity.addContentView(adlayout, params);
            groups.put(StringDecryptor.decryptString(new byte[]{}, 21), adlayout);
            // With a null adInfo this returns at once. Otherwise it may add a positioned layout to
            // groups under the position name, and the return value is ignored here.
            createAdLayout(adInfo, activity, groups);
            FrameLayout fullLayout = new FrameLayout(activity);
            FrameLayout fullLayout2 = new FrameLayout(activity);
            params = new LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT);
            fullLayout.setTag(StringDecoder.decode(new byte[]{}, 137));
            fullLayout2.setTag(StringDecryptor.decryptString(new byte[]{}, 249));
            activity.addContentView(fullLayout, params);
            activity.addContentView(fullLayout2, params);

            groups.put(StringDecoder.decode(new byte[]{}, 220), fullLayout2);
            groups.put(StringDecoder.decode(new byte[]{}, 243), fullLayout);
            groups.put(StringDecryptor.decryptString(new byte[]{}, 112), fullLayout);

            adlayout = new FrameLayout(activity);
            params = new LayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            adlayout.setTag(StringDecoder.decode(new byte[]{}, 16));
            activity.addContentView(adlayout, params);
            groups.put(StringDecoder.decode(new byte[]{}, 220), adlayout);

            adlayout = new FrameLayout(activity);
            // A 1x1 pixel layout that still holds child views.
            params = new LayoutParams(1, 1);
            activity.addContentView(adlayout, params);
            groups.put(StringDecryptor.decryptString(new byte[]{}, 62), adlayout);

            adlayout = new FrameLayout(activity);
            params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            activity.addContentView(adlayout, params);
            groups.put(StringDecoder.decode(new byte[]{}, 18), adlayout);

            adlayout = new FrameLayout(activity);
            params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            activity.addContentView(adlayout, params);
            groups.put(StringDecryptor.decryptString(new byte[]{}, 81), adlayout);
            // The listener returns false, so it does not consume touches on this full-screen
            // layout.
            adlayout.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return false;
                }
            });

            adlayout = new FrameLayout(activity);
            params = new LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT);
            adlayout.setTag(StringDecoder.decode(new byte[]{}, 203));
            activity.addContentView(adlayout, params);
            groups.put(StringDecoder.decode(new byte[]{}, 151), adlayout);
            groups.put(StringDecoder.decode(new byte[]{}, 13), adlayout);

            // The set is cached before the group lookup, so later calls reach the cache branch
            // even when the requested key is not in the set.
            layoutCache.put(hashcode, groups);
            if (groups.get(group) != null) {
                return groups.get(group);
            }

        }

        // Reached when no cached or fixed layout matched. A full-screen layout tagged and keyed
        // with the group name is added on top and cached, so later calls reuse it.
        layout = new FrameLayout(activity);
        LayoutParams params = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        layout.setTag(group);
        activity.addContentView(layout, params);
        groups.put(group, layout);

        layoutCache.put(hashcode, groups);
        return layout;
    }

    public FrameLayout getLayout(String group) {
        // Captures a stack trace string on every call.
        String stackTrace = Log.getStackTraceString(new Throwable()) ;
        Activity activity = getCurrentActivity();
        if (activity == null) {
            return null;
        }

        // Two keys resolve only when the current activity implements IInApp; otherwise they give
        // null.
        if (group.equals(StringDecoder.decode(new byte[]{}, 175)) || group.equals(StringDecryptor.decryptString(new byte[]{}, 75))) {
            if (activity instanceof IInApp) {
                return getOrCreateLayout(activity, group, null);
            } else {
                return null;
            }
        }
        // Passes no adInfo, so only group-key lookups and the fixed set apply.
        return getOrCreateLayout(activity, group, null);
    }

    public int getLoadState() {
        return loadState;
    }

    /**
     * Starts in the foreground state. hideAllLayouts switches it to LOAD_IMPLICIT, and showAds
     * switches it back.
     */
    public int loadState = LOAD_FOREGROUND;

    public static final int LOAD_IMPLICIT = 0;
    public static final int LOAD_FOREGROUND = 1;
    public static final int LAYOUT_MODE_VISIBLE = 0;
    /**
     * GONE changes only size (to 1x1 and back) in the hide/show pairs. SIZE changes size and
     * visibility. VISIBLE changes visibility only.
     */
    public static final int LAYOUT_MODE_GONE = 1;
    public static final int LAYOUT_MODE_SIZE = 2;



    public void showAdById(final String params) {
        // The params string is split into entries and each is looked up. A non-empty string always
        // splits into at least one part, so get(0) exists, though it may be null when the lookup
        // failed.
        List<AdInfo2> Loadads = getManager().parseAdList(params);
        AdInfo2 ads = null;
        if (Loadads != null) {
            ads = Loadads.get(0);
            // With more than one entry, the full params string is stored on the first ad as an
            // extra.
            if (ads != null && Loadads.size() > 1) {
                ads.putExtra(StringDecryptor.decryptString(new byte[]{}, 6), params);
            }
        }

        HashMap<String, String> kv = RemoteConfig2.parseJsonMap(params);

        if (ads != null) {
            // The first ad is merged again with the map parsed from the full string before it is
            // shown on the main thread.
            ads.updateParams(kv);
            synchronized (this) {
                final AdInfo2 adInfo = ads;
                MainThreadRunner.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        showAd(adInfo, createViewHandler(adInfo));
                    }
                });
            }
        }

    }

    public void requestAd(String params) {
        // A fresh AdInfo2 is built from the string. Nothing is stored when parse returns false.
        final AdInfo2 adInfo = new AdInfo2();
        if (adInfo.parse(params)) {
            synchronized (this) {
                // Stored before the adapter lookup, so an entry exists even when no adapter is
                // found.
                adParams.put(adInfo.getId(), adInfo);
                MainThreadRunner.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        String module = adInfo.getModuleName();
                        BaseAdAdapter adapter = findAdModule(module);
                        if (adapter != null) {
                            // For these types, a listener stores the loaded native instance in
                            // NativeAdManager under the ad id. That cached instance is what
                            // getAdInstance and showAd look for later.
                            if (adInfo.getType().equals(StringDecryptor.decryptString(new byte[]{}, 201))
                                    || adInfo.getType().equals(StringDecryptor.decryptString(new byte[]{}, 60))
                                    || adInfo.getType().contains(StringDecoder.decode(new byte[]{}, 238))
                                    || adInfo.getType().equals(StringDecryptor.decryptString(new byte[]{}, 83))) {
                                adInfo.setNativeLoadListener(new AdInfo2.NativeLoadListener() {
                                    @Override
                                    public void onLoaded(AdActionConstants instance) {
                                        NativeAdManager.getInstance().putNativeData(adInfo.getId(), instance);
                                        String msg = StringDecoder.decode(new byte[]{}, 53) + adInfo.getId();
                                        LogUtil.logDebug(StringDecryptor.decryptString(new byte[]{}, 175), msg);
                                    }

                                    @Override
                                    public void onFailed(String code, String message) {
                                        String msg = StringDecoder.decode(new byte[]{}, 214) + adInfo.getId();
                                        LogUtil.logDebug(StringDecryptor.decryptString(new byte[]{}, 244), msg);
                                    }
                                });
                            }
                            // The ad is marked as loading before loadAD is called, and the load is
                            // recorded by type afterwards.
                            adInfo.markLoading();
                            adapter.loadAD(adInfo);
                            AdLoadTracker.getInstance().recordLoad(adInfo.getType());
                        } else {
                            // Without an adapter, a load error is reported on the AdInfo2 and no
                            // load is attempted.
                            adInfo.reportLoadError("", StringDecoder.decode(new byte[]{}, 62) + module);
                            String msg = StringDecryptor.decryptString(new byte[]{}, 255) + module;
                            LogUtil.logDebug(StringDecoder.decode(new byte[]{}, 9), msg);
                        }
                    }
                });
            }
        }
    }

    public void removeAdByKey(String key) {
        // Only closes the native ad under key through NativeAdManager.
        NativeAdManager.getInstance().closeNativeAD(key);
    }

    /**
     * Starts at -1, which equals MATCH_PARENT. It is overwritten each time a layout set or a
     * positioned layout computes its width.
     */
    public int layoutWidth = -1;
    /**
     * -3 is used as the sentinel because -1 and -2 are MATCH_PARENT and WRAP_CONTENT; a saved
     * width of either value stays distinguishable.
     */
    public int savedWidth = -3; // -3 表示未保存宽度
    public int layoutMode = LAYOUT_MODE_VISIBLE;

    public void setLayoutMode(int mode) {
        this.layoutMode = mode;
    }

    public void showAds() {
        // Already in the foreground: nothing to restore.
        if (loadState == LOAD_FOREGROUND) {
            return;
        }
        LogUtil.logDebug(StringDecryptor.decryptString(new byte[]{}, 39), StringDecoder.decode(new byte[]{}, 34));
        loadState = LOAD_FOREGROUND;

        MainThreadRunner.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                FrameLayout firstLayout = getLayout(StringDecryptor.decryptString(new byte[]{}, 128));
                FrameLayout secondLayout = getLayout(StringDecryptor.decryptString(new byte[]{}, 121));

                boolean hasContent = false;
                // If either of the first two layouts still has children, hideAds runs again and
                // immediately switches loadState back to implicit.
                if (firstLayout != null && firstLayout.getChildCount() > 0) {
                    hasContent = true;
                }
                if (secondLayout != null && secondLayout.getChildCount() > 0) {
                    hasContent = true;
                }

                if (hasContent) {
                    hideAds();
                } else {
                    FrameLayout thirdLayout = getLayout(
                            StringDecoder.decode(new byte[]{}, 115)
                    );
                    FrameLayout fourthLayout = getLayout(
                            StringDecoder.decode(new byte[]{}, 75)
                    );
                    // Otherwise both of the other layouts get their size and/or visibility back
                    // according to layoutMode.
                    restoreLayout(thirdLayout);
                    restoreLayout(fourthLayout);
                }
            }
        });
    }

    public void restoreLayout(FrameLayout layout) {
        if (layout != null) {
            if (layoutMode != LAYOUT_MODE_GONE) {
                // SIZE and GONE both restore wrap height and a width; SIZE also sets VISIBLE, GONE
                // leaves visibility alone.
                if (layoutMode == LAYOUT_MODE_SIZE) {
                    FrameLayout.LayoutParams lp
                            = (FrameLayout.LayoutParams) layout.getLayoutParams();
                    lp.height = FrameLayout.LayoutParams.WRAP_CONTENT;
                    // The saved width wins over layoutWidth. Because savedWidth is one shared
                    // value reset here, a second layout restored in the same pass gets
                    // layoutWidth. For example, saved 1440 restores 1440, then the next layout
                    // gets layoutWidth.
                    lp.width = savedWidth != -3 ? savedWidth : layoutWidth;
                    savedWidth = -3;
                    layout.setLayoutParams(lp);
                }
                // 恢复可见性
                layout.setVisibility(View.VISIBLE);
            } else {
                FrameLayout.LayoutParams lp
                        = (FrameLayout.LayoutParams) layout.getLayoutParams();
                LogUtil.logDebug(StringDecoder.decode(new byte[]{}, 151), StringDecryptor.decryptString(new byte[]{}, 188) + layoutWidth + StringDecryptor.decryptString(new byte[]{}, 187) + lp.width + StringDecryptor.decryptString(new byte[]{}, 12) + savedWidth);
                lp.height = FrameLayout.LayoutParams.WRAP_CONTENT;
                lp.width = savedWidth != -3 ? savedWidth : layoutWidth;
                savedWidth = -3;

                layout.setLayoutParams(lp);
            }
        }

    }

    public void adjustLayoutVisibility(FrameLayout layout,boolean isServices) {
        // Non-service calls return early when Utils.getNativeCode() is 0, matching the check in
        // hideAllLayouts.
        if (!isServices) {
            if (Utils.getNativeCode() == 0) {
                LogUtil.debugTraced(StringDecryptor.decryptString(new byte[]{}, 155), StringDecryptor.decryptString(new byte[]{}, 112));
                return;
            }
        }
        if (layout != null) {
            if (layoutMode != LAYOUT_MODE_GONE) {
                if (layoutMode == LAYOUT_MODE_SIZE) {
                    // 先保存原始尺寸
                    ViewGroup.LayoutParams lp = layout.getLayoutParams();
                    // The width is saved only when the slot is empty, so the first layout hidden
                    // in a pass keeps its width. A second hide before any restore leaves the slot
                    // unchanged.
                    if (savedWidth == -3) {
                        savedWidth = lp.width;
                    }
                    lp.height = 1;
                    lp.width = 1;
                    layout.setLayoutParams(lp);
                }
                // 设置为完全不可见（不占空间）
                layout.setVisibility(View.GONE);
            } else {
                // 保存原始宽度后缩小为1px
                ViewGroup.LayoutParams lp = layout.getLayoutParams();
                if (savedWidth == -3) {
                    savedWidth = lp.width;
                }
                lp.height = 1;
                lp.width = 1;
                layout.setLayoutParams(lp);
            }
        }
    }

    public int getAdStatus(int adId) {
        // Returns the stored entry's load status, or 0 for an unknown or negative id.
        AdInfo2 oadParam = findAdParamById(adId);
        if (oadParam != null) {
            return oadParam.getLoadStatus();
        }

        return 0;
    }



    public void onAdEvent(String widget, int event) {
    }

    public void onAdNotify(String params) {
    }

    public Activity getCurrentActivity() {
        // Prefers SdkManager's top activity and falls back to AdManager's own lookup, which may
        // also give null.
        Activity activity= SdkManager.getSharedInstance()
                .getTopActivity();
        if (null!=activity){
            LogUtil.debugTraced(StringDecryptor.decryptString(new byte[]{}, 127), StringDecoder.decode(new byte[]{}, 17)+activity.getLocalClassName());
        }
        if (null==activity){
            activity = AdManager.getInstance().findTopActivity();
        }
        return activity;
    }

    public final void scheduleTimeout(AdInfo2 adInfo) {
        // For two styles, schedules invokeAdCallback 2 seconds after the ad is shown or loaded.
        if ((adInfo != null && adInfo.getStyle().equals(StringDecryptor.decryptString(new byte[]{}, 92))) || adInfo.getStyle().equals(StringDecoder.decode(new byte[]{}, 197))) {
            UiThread.postDelayed3(new Runnable() {
                @Override
                public void run() {
                    invokeAdCallback();
                }
            }, 2 * 1000

            );
        }
    }

    public boolean showAd(AdInfo2 ad, AdHost host) {
        // 拦截广告
        AdChannel mAdFilterUtil = AdRegistry.adChannel;
        // Filtering runs only when a channel is registered and enabled. Blocked positions are
        // refused unless the ad is whitelisted, and the refusal is reported and passed to
        // onFiltered.
        if (null != mAdFilterUtil) {
            if (mAdFilterUtil.isEnabled()) {
                if (AdRegistry.adChannel.isBlocked(ad.getPositionName())) {
                    if (!ad.isWhitelisted()) {
                        ad.reportShowError(StringDecoder.decode(new byte[]{}, 174), "");
                        LogUtil.debugTraced(StringDecoder.decode(new byte[]{}, 248), StringDecryptor.decryptString(new byte[]{}, 136));
                        ad.onFiltered();
                        return false;
                    }
                }
            }
        }
        // Adapters receive the stored entry found by id, not the object passed in; the passed
        // object's fields are copied into it with syncFrom.
        AdInfo2 adInfo = findAdParamById(ad.getId());
        if (adInfo != null) {
            // 获取原始统计套餐数据
            HashMap<String, String> reportData = adInfo.getReportData();
            // Report data is built for every style except one fixed style.
            if (!ad.getStyle().equals(StringDecoder.decode(new byte[]{}, 153))) {
                ReportBuilder.buildReport(reportData);
            }
            // 回写统计套餐数据
            adInfo.syncFrom(ad);
            String module = adInfo.getModuleName();

            // 清理已关闭的广告
            if (adParams.size() > 30) {
                cleanupClosedAds();
            }

            LogUtil.logDebug(StringDecoder.decode(new byte[]{}, 24), StringDecryptor.decryptString(new byte[]{}, 15) + adInfo.getSummary());
            scheduleTimeout(adInfo);
            BaseAdAdapter adapter = findAdModule(module);
            String typeFormat = adInfo.getType();

            // Gravity is adjusted before the adapter check, so layouts may be created or moved
            // even when the show then fails.
            adjustLayoutGravity(adInfo);
            // 表示找不到广告适配器
            if (adapter == null) {
                // Without an adapter, the error is reported, any cached native data for the id is
                // dropped, and false is returned.
                adInfo.reportShowError("", StringDecoder.decode(new byte[]{}, 228) + module);
                LogUtil.logDebug(StringDecoder.decode(new byte[]{}, 2), StringDecryptor.decryptString(new byte[]{}, 249) + module);
                NativeAdManager.getInstance().removeNativeData(adInfo.getId());
                return false;
            }

            adInfo.markAdapterFound();

            // Two types always go through NativeAdManager. A third type does so only when a cached
            // native instance exists for the id.
            if (typeFormat.equalsIgnoreCase(StringDecryptor.decryptString(new byte[]{}, 48)) || typeFormat.equalsIgnoreCase(StringDecryptor.decryptString(new byte[]{}, 41))) {
                return NativeAdManager.getInstance().dispatchNativeAd(adInfo, host);
            }
            if (getAdInstance(ad) != null) {
                String adModule = adInfo.getType();
                if (TextUtils.equals(StringDecryptor.decryptString(new byte[]{}, 37), adModule)) {
                    return NativeAdManager.getInstance().dispatchNativeAd(adInfo, host);
                }
            }
            adInfo.markOpening();
            final AdInfo2 targetAd = adInfo;
            final BaseAdAdapter targetAdapter = adapter;

            // The result is true once the open is queued; the adapter opens the ad later, with the
            // given host or, if none, a view handler from createViewHandler.
            UiThread.post4(new Runnable() {
                @Override
                public void run() {
                    if (null==host){
                        targetAdapter.openAD(targetAd, createViewHandler(targetAd));
                    }else {
                        targetAdapter.openAD(targetAd, host);
                    }
                }
            });
            return true;
        }
        LogUtil.debugTraced(StringDecoder.decode(new byte[]{}, 77), StringDecoder.decode(new byte[]{}, 61));
        return false;
    }

    public int[] invokeAdCallback() {
        // Never modified, so the method always returns {0, 0}. The value returned by the reflected
        // call is assigned to instance and not used.
        int[] result = {0, 0};
        Class<?> claz = null;
        Method method = null;
        Object instance;
        try {
            // Loads a class by a fixed name, creates it with its no-argument constructor, and
            // invokes a no-argument method on it. Exceptions are printed, and other Throwables are
            // swallowed.
            claz = Class.forName(StringDecoder.decode(new byte[]{}, 85));
            // Just without parameters
            method = claz.getDeclaredMethod(StringDecryptor.decryptString(new byte[]{}, 116));
            instance = claz.newInstance();
            instance = method.invoke(instance);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable e) {
            // 其他错误忽略
        }
        return result;
    }


    public boolean loadAdInstance(AdActionConstants adaptor, AdHost host) {
        // Works on the AdInfo2 carried inside the native instance. If no stored entry exists for
        // its id, the sync throws and the catch returns false.
        if (adaptor == null || adaptor.getADParam() == null) return false;
        try {
            AdInfo2 adInfo = adaptor.getADParam();
            AdInfo2 storedAd = findAdParamById(adInfo.getId());
            HashMap<String, String> reportData = adInfo.getReportData();
            if (!adInfo.getStyle().equals(StringDecoder.decode(new byte[]{}, 61))) {
                ReportBuilder.buildReport(reportData);
            }
            storedAd.syncFrom(adInfo);

            // 清理已关闭的广告
            if (adParams.size() > 30) {
                cleanupClosedAds();
            }
            LogUtil.logDebug(StringDecryptor.decryptString(new byte[]{}, 123), StringDecryptor.decryptString(new byte[]{}, 17) + adInfo);
            scheduleTimeout(adInfo);
            // The result comes from NativeAdManager.openEmbeddedAd; no adapter is involved.
            boolean ret= NativeAdManager.getInstance().openEmbeddedAd(adaptor,host);
            return ret;
        } catch (Exception e) {
            return false;
        }
    }

    public void closeAd(AdInfo2 adInfo) {
         String msg = StringDecryptor.decryptString(new byte[]{}, 108) + adInfo;
        LogUtil.logDebug(StringDecoder.decode(new byte[]{}, 83), msg);
        // Only ads still in adParams are closed; the passed object's fields are copied into the
        // stored one first.
        AdInfo2 storedAd = findAdParamById(adInfo.getId());
        if (storedAd != null) {
            storedAd.syncFrom(adInfo);

            String module = storedAd.getModuleName();

            BaseAdAdapter adapter = findAdModule(module);
            String msgx= StringDecryptor.decryptString(new byte[]{}, 55) + module + StringDecryptor.decryptString(new byte[]{}, 58) + adInfo.getPositionName() + StringDecryptor.decryptString(new byte[]{}, 65) + adInfo.getType() +  StringDecoder.decode(new byte[]{}, 193) + adInfo.getStyle();
            LogUtil.logDebug(StringDecryptor.decryptString(new byte[]{}, 92), msgx);
            String adType = storedAd.getType();
            // The adapter closes the ad unless its type is one of two native types, or it is a
            // third type with a cached native instance. Those are closed by id through
            // NativeAdManager instead.
            if (!adType.equalsIgnoreCase(StringDecoder.decode(new byte[]{}, 171)) && !TextUtils.equals(storedAd.getType(), StringDecryptor.decryptString(new byte[]{}, 145)) &&(!TextUtils.equals(storedAd.getType(), StringDecoder.decode(new byte[]{}, 217)) || getAdInstance(adInfo) == null)) {
                if (adapter != null) {
                    adapter.closeAD(storedAd);
                } else {
                    String msgx2 = StringDecoder.decode(new byte[]{}, 240) + module;
                    LogUtil.logDebug(StringDecoder.decode(new byte[]{}, 112), msgx2);
                }
            } else {
                NativeAdManager.getInstance().closeNativeAdById(storedAd.getId());
            }
        }
    }

    public void closeAdById(String adId) {
        // The entry is marked closed and AdManager is notified right away; adapter cleanup follows
        // on the main thread.
        AdInfo2 oadParam = lookupAdParam(RemoteConfig2.parseJsonMap(adId));
        if (oadParam != null) {
            oadParam.markClosed();
            AdManager instance = AdManager.getInstance();
            instance.notifyStatusChanged(oadParam);
        }
        final BaseAdAdapter adapter = oadParam != null ? findAdModule(oadParam.getModuleName()) : null;
        final AdInfo2 adInfo = oadParam;
        if (adapter != null) {
            MainThreadRunner.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        String adType = adInfo.getType();
                        // For two types, the cached native data is dropped before the adapter
                        // clears its timeout. cleanupClosedAds then prunes the map.
                        if (adType.equalsIgnoreCase(StringDecryptor.decryptString(new byte[]{}, 165)) || adType.equalsIgnoreCase(StringDecryptor.decryptString(new byte[]{}, 23))) {
                            NativeAdManager.getInstance().removeNativeData(adInfo.getId());
                        }
                        adapter.clearTimeOutAd(adInfo);
                        cleanupClosedAds();
                    } catch (Throwable e) {
                        LogUtil.debugTraced(StringDecryptor.decryptString(new byte[]{}, 66), StringDecryptor.decryptString(new byte[]{}, 13));
                    }
                }
            });
        }
    }

    public void releaseAd(AdInfo2 adId) {
        // Removes the entry by id and, for two types, its native data, then releases the AdInfo2
        // itself even when it was not in the map.
        if (adId != null) {
            final int id = adId.getId();
            if (adParams.containsKey(id)) {
                adParams.remove(Integer.valueOf(id));
            }
            // 移除自渲染广告数据
            String adModule = adId.getType();
            if (adModule.equalsIgnoreCase(StringDecoder.decode(new byte[]{}, 23)) || adModule.equalsIgnoreCase(StringDecoder.decode(new byte[]{}, 223))) {
                NativeAdManager.getInstance().removeNativeData(id);
            }

            adId.release();
        }
    }

    public AdActionConstants getAdInstance(AdInfo2 adInfo) {
        if (adInfo != null) {
            String msgx = StringDecryptor.decryptString(new byte[]{}, 131) + adInfo.getId() + StringDecryptor.decryptString(new byte[]{}, 246) + adInfo.getType();
            LogUtil.debug(StringDecryptor.decryptString(new byte[]{}, 15), msgx);
            // Looks up the native instance cached under the ad id. When found, its embedded
            // AdInfo2 is refreshed from the given one before it is returned.
            AdActionConstants mAdInstance = (AdActionConstants) NativeAdManager.getInstance().getNativeDataById(adInfo.getId());
            if (null != mAdInstance) {
                mAdInstance.getADParam().refreshFrom(adInfo);
            }
            return mAdInstance;
        } else {
            LogUtil.logDebug(StringDecryptor.decryptString(new byte[]{}, 31), StringDecryptor.decryptString(new byte[]{}, 188));
        }
        return null;
    }

    public AdActionConstants loadAd(String params) {
        // Same as parseAdInstance with width, height, type and dps all 0.
        return parseAdInstance(params, 0, 0, 0, 0);
    }

    public void checkAd(String adId) {
        // Looks the entry up with merging, then runs the adapter's check on the main thread; a
        // missing adapter is only logged.
        AdInfo2 oadParam = lookupAdParam(RemoteConfig2.parseJsonMap(adId));
        if (oadParam != null) {
            synchronized (this) {
                final AdInfo2 adInfo = oadParam;
                MainThreadRunner.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        final String module = adInfo.getModuleName();
                        final BaseAdAdapter adapter = findAdModule(module);
                        if (adapter != null) {
                            adapter.checkAD(adInfo);
                        } else {
                            LogUtil.logDebug(StringDecryptor.decryptString(new byte[]{}, 130), StringDecoder.decode(new byte[]{}, 15) + module);
                        }
                    }
                });
            }
        }
    }

    public boolean loadAdRequest(ConfigParser config) {
        AdChannel mAdFilterUtil = AdRegistry.adChannel;
        // The filter and interaction helpers are initialized and the remote config fetch is
        // scheduled before the adapter lookup, so they run even when no adapter matches.
        if (null != mAdFilterUtil) {
            mAdFilterUtil.init();
        }
        AdInteraction mAdInteractionUtil = AdRegistry.adInteraction;
        if (null != mAdInteractionUtil) {
            mAdInteractionUtil.init();
        }

        // 远程数据
        RemoteConfig.registerConfigListener();

        RemoteConfig.scheduleFetch();


        // The config's banner id is used as the module name. The return value says only whether an
        // adapter was found; loading happens later on the main thread.
        final BaseAdAdapter adapter = findAdModule(config.getBannerId());
        if (adapter != null) {
            MainThreadRunner.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    adapter.loadAdSource(config);
                }
            });
            return true;
        } else {
            return false;
        }
    }


    public List<AdInfo2> parseAdList(String params) {
        if (TextUtils.isEmpty(params))
            return null;
        // String.split treats the separator as a regular expression.
        String[] kvs = params.split(StringDecoder.decode(new byte[]{13}, 46));
        // 创建一个新的ArrayList
        List<AdInfo2> adInfoList = new ArrayList<>();
        for (int i = 0; i < kvs.length; i++) {
            // Null lookups are kept in the list, so each index matches the position of its part in
            // params.
            AdInfo2 adInfo = lookupAdParam(RemoteConfig2.parseJsonMap(kvs[i]));
            adInfoList.add(adInfo);
        }
        return adInfoList;
    }

    public AdActionConstants parseAdInstance(String params, int width, int height,
                                             int type, int dps) {
        // The params and numbers are passed to fgczil, and the string it returns is parsed as a
        // JSON map.
        HashMap<String, String> items = RemoteConfig2.parseJsonMap(
                fgczil.EYidADdTvxzJgKUDgf(
                        params,
                        width,
                        height,
                        type,
                        dps,
                        0
                ));
        // Only a map containing a fixed key yields a result: an AdInfo2 built from it is used to
        // fetch the cached native instance. Otherwise the params are logged and null is returned.
        if (items.containsKey(StringDecryptor.decryptString(new byte[]{}, 182))) {
            AdActionConstants adInstance = getAdInstance(new AdInfo2(items));
            return adInstance;
        }
        LogUtil.logDebug(StringDecoder.decode(new byte[]{}, 251), StringDecoder.decode(new byte[]{}, 98) + params);
        return null;
    }


}
