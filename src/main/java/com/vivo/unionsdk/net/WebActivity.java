/*
 * Hosts a full-screen WebView inside an activity delegate configured from a parameter map.
 * onCreate builds the layout, configures the WebView and its clients, reads a mode number and a
 * start URL from the map, then loads that URL. Only a URL that passes isTrustedUrl gets the
 * JsBridge attached and is loaded. Page scripts then call the bridge for payment results, login,
 * logout, cookies and process control, and every bridge method except close first rechecks
 * currentUrl with the same host test. The URL handler keeps currentUrl in step with navigation,
 * and on destroy handleExit reports a cancelled login or finishes an open payment, depending on
 * the mode number.
 */
package com.vivo.unionsdk.net;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vivo.sdkplugin.AntiAddictionManager;
import com.vivo.sdkplugin.params.CallParams;
import com.vivo.sdkplugin.params.SdkInfoManager;
import com.vivo.unionsdk.auth.AccountCookieManager;
import com.vivo.unionsdk.auth.LoginManager;
import com.vivo.unionsdk.auth.UnionSdkManager;
import com.vivo.unionsdk.dynamic.stability.CrashReporter;
import com.vivo.unionsdk.pay.VivoPayManager;
import com.vivo.unionsdk.report.DeviceInfoReporter;
import com.vivo.unionsdk.ui.BaseActivityDelegate;
import com.vivo.unionsdk.utils.DensityUtil;
import com.vivo.unionsdk.utils.Helpers;
import com.vivo.unionsdk.utils.LOG;
import com.vivo.unionsdk.utils.SafetyTask;
import com.vivo.unionsdk.utils.ThreadUtils;
import com.vivo.unionsdk.utils.UrlHelpers;

import java.util.HashMap;
import java.util.Map;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public class WebActivity extends BaseActivityDelegate
{
    /**
     * Set to null in onDestroy, which is why the callbacks and bridge methods check it for null
     * before use.
     */
    private WebView webView;
    private TextView errorView;
    private String url;
    /**
     * One-shot flag. The bridge's clearHistory sets it for any non-zero argument, and
     * doUpdateVisitedHistory clears it after wiping the history once.
     */
    private boolean needClearHistory;
    /**
     * Volatile because loadUrl and shouldOverrideUrlLoading write it on the UI thread, while
     * JavaScript-interface methods read it on the WebView's own background thread.
     */
    private volatile String currentUrl;

    private ProgressBar progressBar;
    /**
     * Stays -1 unless the map supplies a parsable number. handleExit acts only on 0 (login flow)
     * and 1 (payment flow), so -1 means exit reports nothing.
     */
    private int orientationMode = -1;
    /**
     * When true, a back press with no WebView history left kills the whole process instead of only
     * closing the screen.
     */
    private boolean closeOnBack = false;
    /**
     * Set by the bridge on a successful login, so that handleExit does not also report a failed
     * login for the same session.
     */
    private boolean loggedIn;

    public WebActivity(Activity paramActivity, Map<String, String> paramMap) {
        super(paramActivity, paramMap);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Feature 1 is Window.FEATURE_NO_TITLE. It must be requested before initView calls
        // setContentView, or Android throws.
        this.mActivity.requestWindowFeature(1);
        initView();
        // Settings and clients are installed before loadUrl below, so the first page load already
        // goes through the WebViewClient and the bridge rules.
        initWebSettings();
        setOrientationMode(this.mParams.get(StringDecoder.decode(new byte[]{}, 132)));
        loadUrl(this.mParams.get(StringDecoder.decode(new byte[]{}, 151)));

        // closeOnBack keeps its default of false unless the checked entry is non-empty.
        // Boolean.parseBoolean yields true only for "true", in any letter case.
        if (!TextUtils.isEmpty(this.mParams.get(StringDecryptor.decryptString(new byte[]{}, 237)))) {
            this.closeOnBack = Boolean.parseBoolean(this.mParams.get(StringDecoder.decode(new byte[]{}, 202)));
        }
    }

    @Override
    public void onDestroy() {
        // Runs before the WebView is torn down, so the login or payment listeners are notified
        // even when the user leaves without finishing.
        handleExit();
        if (this.webView != null) {
            this.webView.clearHistory();
            this.webView.removeAllViews();
            // The WebView is detached from its parent before destroy() so the destroyed view is no
            // longer in the layout.
            ViewGroup viewGroup = (ViewGroup) this.webView.getParent();
            viewGroup.removeView(this.webView);
            this.webView.destroy();
            this.webView = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onBackPressed() {
        // Back first walks the WebView's own history. Only when there is nothing to go back to
        // does the press reach the steps below.
        if (this.webView != null && this.webView.canGoBack()) {
            this.webView.goBack();
            return true;
        }
        // 无法后退时按需直接结束进程
        if (this.closeOnBack) {
            Helpers.killCurrentProcess();
        }
        return super.onBackPressed();
    }

    @Override
    public void onRequestPermissionsResult(int paramInt, String[] paramArrayOfString, int[] paramArrayOfInt) {
        super.onRequestPermissionsResult(paramInt, paramArrayOfString, paramArrayOfInt);
        if (paramInt == 9527 && paramArrayOfInt.length > 0) {
            int grantResult = paramArrayOfInt[0];
        }
    }

    @Override
    public void lockPortrait() {
        try {
            // The orientation is requested only when it differs, which avoids a redundant
            // configuration request. Any exception is logged instead of crashing the screen.
            if (this.mActivity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                this.mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } catch (Exception e) {
            LOG.e(StringDecryptor.decryptString(new byte[]{}, 195), StringDecryptor.decryptString(new byte[]{}, 206) + e.getMessage());
        }
    }

    private void initView() {
        // 16 is SOFT_INPUT_ADJUST_RESIZE, so the layout shrinks when the keyboard opens and input
        // fields stay visible.
        getWindow().setSoftInputMode(16);
        RelativeLayout rootLayout = new RelativeLayout(this.mActivity);
        this.webView = new WebView(this.mActivity);
        // -1 is MATCH_PARENT for both width and height, so the WebView fills the root layout.
        rootLayout.addView(this.webView, new RelativeLayout.LayoutParams(-1, -1));

        this.errorView = new TextView(this.mActivity);
        RelativeLayout.LayoutParams layoutParams;
        layoutParams = new RelativeLayout.LayoutParams(-1, -1);
        // Rule 13 is CENTER_IN_PARENT. Because the error view is added after the WebView, it draws
        // over the page while visible.
        layoutParams.addRule(13);
        rootLayout.addView(this.errorView, layoutParams);
        this.errorView.setText(StringDecryptor.decryptString(new byte[]{}, 54));
        this.errorView.setBackgroundColor(Color.WHITE);
        this.errorView.setGravity(Gravity.CENTER);
        // The error overlay starts hidden and only onReceivedError shows it.
        this.errorView.setVisibility(View.GONE);

        this.webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View paramView, MotionEvent paramMotionEvent) {
                // Returning false while the overlay is hidden lets the WebView handle touches
                // normally. While it is shown, every touch is consumed so the page underneath
                // cannot be used.
                if (WebActivity.getErrorView(WebActivity.this).getVisibility() != View.VISIBLE) {
                    return false;
                }
                // Lifting the finger on the overlay acts as a retry: the overlay is hidden and the
                // page reloads.
                if (paramMotionEvent.getAction() == MotionEvent.ACTION_UP) {
                    WebActivity.getErrorView(WebActivity.this).setVisibility(View.GONE);
                    if (WebActivity.getWebView(WebActivity.this) != null) {
                        WebActivity.getWebView(WebActivity.this).reload();
                    }
                }
                return true;
            }
        });

        progressBar = new ProgressBar(this.mActivity, null, android.R.attr.progressBarStyleHorizontal);
        // The progress bar is added last so it sits on top, and its height is 2 dp converted to
        // pixels for the screen density.
        rootLayout.addView(this.progressBar, new RelativeLayout.LayoutParams(-1, DensityUtil.dip2px(this.mActivity, 2.0F)));
        this.mActivity.setContentView(rootLayout);
    }

    private void initWebSettings() {
        WebSettings webSettings = this.webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setDefaultTextEncodingName(StringDecoder.decode(new byte[]{}, 110));
        webSettings.setAppCachePath(this.mActivity.getCacheDir().getAbsolutePath());
        webSettings.setDomStorageEnabled(true);
        webSettings.setSavePassword(false);
        webSettings.setAppCacheEnabled(true);
        // This later call replaces the LOAD_DEFAULT set above, so pages are fetched without the
        // HTTP cache.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        this.webView.setHorizontalScrollBarEnabled(false);
        this.webView.setVerticalScrollBarEnabled(false);
        // These three interface names are removed before any page loads, so a page cannot reach
        // objects under those names.
        this.webView.removeJavascriptInterface(StringDecoder.decode(new byte[]{}, 162));
        this.webView.removeJavascriptInterface(StringDecryptor.decryptString(new byte[]{}, 175));
        this.webView.removeJavascriptInterface(StringDecoder.decode(new byte[]{}, 207));
        this.webView.setWebViewClient(new WebViewClient() {
            @Override
            public void doUpdateVisitedHistory(WebView paramWebView, String paramString, boolean paramBoolean) {
                super.doUpdateVisitedHistory(paramWebView, paramString, paramBoolean);
                // Clearing happens after the next history entry is recorded, so the page just
                // navigated to becomes the oldest entry and back cannot return past it.
                if (WebActivity.isNeedClearHistory(WebActivity.this)) {
                    if (WebActivity.getWebView(WebActivity.this) != null) {
                        WebActivity.setNeedClearHistory(WebActivity.this, false);
                        WebActivity.getWebView(WebActivity.this).clearHistory();
                    }
                }
            }

            @Override
            public void onPageFinished(WebView paramWebView, String paramString) {
                super.onPageFinished(paramWebView, paramString);
                String logStr = StringDecryptor.decryptString(new byte[]{}, 21) + paramString;
                LOG.d(StringDecoder.decode(new byte[]{}, 142), logStr);
                // Hiding the bar on finish, and showing it in onPageStarted, keeps it visible only
                // while a page loads.
                WebActivity.getProgressBar(WebActivity.this).setVisibility(View.GONE);
            }

            @Override
            public void onPageStarted(WebView paramWebView, String paramString, Bitmap paramBitmap) {
                super.onPageStarted(paramWebView, paramString, paramBitmap);
                WebActivity.getProgressBar(WebActivity.this).setVisibility(View.VISIBLE);
            }

            @Override
            public void onReceivedError(WebView paramWebView, WebResourceRequest paramWebResourceRequest, WebResourceError paramWebResourceError) {
                super.onReceivedError(paramWebView, paramWebResourceRequest, paramWebResourceError);
                // Only a failure of the top-level document swaps in the fixed replacement URL and
                // shows the overlay. Failed images or scripts leave the page as it is.
                if (paramWebResourceRequest.isForMainFrame()) {
                    paramWebView.loadUrl(StringDecoder.decode(new byte[]{}, 189));
                    WebActivity.getErrorView(WebActivity.this).setVisibility(View.VISIBLE);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView paramWebView, String paramString) {
                // Returning false for a null URL lets the WebView apply its default handling.
                if (paramString == null) {
                    return false;
                }

                String tag = StringDecryptor.decryptString(new byte[]{}, 20);
                String msg  = StringDecryptor.decryptString(new byte[]{}, 15) + paramString;
                LOG.d(tag, msg);

                // 非网络地址交给系统处理
                if (!URLUtil.isNetworkUrl(paramString)) {
                    try {
                        String action = StringDecryptor.decryptString(new byte[]{}, 99);
                        Uri uriPayUrl = Uri.parse(paramString);
                        Intent intent = new Intent(action, uriPayUrl);
                        WebActivity.getActivityForRequest(WebActivity.this).startActivity(intent);
                    } catch (Exception e) {
                        String msg2 = e.getMessage();
                        String decryptString = StringDecryptor.decryptString(new byte[]{}, 73);
                        LOG.d(decryptString, msg2);
                    }

                    return true;
                }

                // A network URL rejected by UrlChecker is dropped: returning true stops the
                // WebView from loading it.
                if (!UrlChecker.isAllowedUrl(paramString)) {
                    LOG.e(StringDecryptor.decryptString(new byte[]{}, 103), StringDecoder.decode(new byte[]{}, 84));
                    return true;
                }
                // currentUrl is updated before the load starts, so bridge calls from the new page
                // are checked against the new address.
                WebActivity.setCurrentUrl(WebActivity.this, paramString);
                String curUrl = paramWebView.getUrl();
                tag = StringDecryptor.decryptString(new byte[]{}, 247);
                msg = StringDecoder.decode(new byte[]{}, 66) + curUrl;
                LOG.d(tag, msg);

                // With no current page, for example on the first navigation, there is nothing to
                // put in the extra header, so the URL loads plainly.
                if (TextUtils.isEmpty(curUrl)) {
                    paramWebView.loadUrl(paramString);
                    return true;
                }

                Map<String, String> extraHeaders;
                extraHeaders = new HashMap();
                // The target is loaded with one extra header whose value is the current page URL
                // reduced by getPureUrl. If building it throws, the URL still loads without the
                // header.
                try {
                    String curPureUrl = UrlHelpers.getPureUrl(paramWebView.getUrl());
                    String decryptString1 = StringDecryptor.decryptString(new byte[]{}, 82);
                    extraHeaders.put(decryptString1, curPureUrl);
                    paramWebView.loadUrl(paramString, extraHeaders);
                } catch (Exception e) {
                    String decryptString2 = StringDecryptor.decryptString(new byte[]{}, 182);
                    String decryptString3 = StringDecryptor.decryptString(new byte[]{}, 217);
                    LOG.d(decryptString2, decryptString3, e);
                    paramWebView.loadUrl(paramString);
                }
                // Every network URL that reaches this point is loaded explicitly above. Returning
                // true keeps the WebView from loading it a second time.
                return true;
            }
        });
        this.webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView paramWebView, int paramInt) {
                // The WebView reports progress as 0 to 100, which matches the ProgressBar's
                // default maximum, so the value is passed on unchanged.
                WebActivity.getProgressBar(WebActivity.this).setProgress(paramInt);
                super.onProgressChanged(paramWebView, paramInt);
            }
        });
        this.webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // Downloads are not handled in the WebView. The URL is opened in an external
                // browser instead.
                Helpers.openByBrowser(WebActivity.getActivityForDownload(WebActivity.this), url);
                // If the download URL is the page's own URL, the WebView navigated straight to the
                // file. Going back leaves that entry so the user returns to the previous page.
                if (TextUtils.equals(url, WebActivity.getWebView(WebActivity.this).getUrl())) {
                    WebActivity.getWebView(WebActivity.this).goBack();
                }
            }
        });
    }

    /**
     * These static accessors give the anonymous listener classes and JsBridge access to the
     * private fields. Each setter returns the value it stored.
     */
    public static ProgressBar getProgressBar(WebActivity webActivity) {
        return webActivity.progressBar;
    }

    public static TextView getErrorView(WebActivity webActivity) {
        return webActivity.errorView;
    }

    private void handleExit() {
        // Mode 0 with no successful login reports result code 1 with null data to the login
        // listener. Mode 1 finishes a payment still marked as in progress. Any other mode does
        // nothing.
        if (this.orientationMode == 0) {
            if (!this.loggedIn) {
                LoginManager.getInstance().dispatchLoginResult(1, null, -1);
            }
        } else if (this.orientationMode == 1) {
            if (VivoPayManager.getInstance().isPaying()) {
                VivoPayManager.getInstance().finishPay(this.mActivity);
            }
        }
    }

    public static WebView getWebView(WebActivity webActivity) {
        return webActivity.webView;
    }

    private void setOrientationMode(String paramString) {
        try {
            // An empty value keeps the default of -1. A non-numeric value is logged and the
            // previous value is kept, so a bad parameter never stops onCreate.
            if (!TextUtils.isEmpty(paramString)) {
                this.orientationMode = Integer.valueOf(paramString);
            }
        } catch (NumberFormatException e) {
            LOG.i(StringDecryptor.decryptString(new byte[]{}, 2), e.toString());
        }
    }

    /**
     * Each of the getActivity variants below returns the same hosting Activity.
     */
    public static Activity getActivity(WebActivity webActivity) {
        return webActivity.mActivity;
    }

    public static String getUrl2(WebActivity webActivity) {
        return webActivity.url;
    }

    public static String getCurrentUrl(WebActivity webActivity) { return webActivity.currentUrl; }

    public static String setCurrentUrl(WebActivity webActivity, String paramString) {
        webActivity.currentUrl = paramString;
        return paramString;
    }

    public static boolean isNeedClearHistory(WebActivity webActivity) {
        return webActivity.needClearHistory;
    }

    public static boolean setNeedClearHistory(WebActivity webActivity, boolean needClearHistory) {
        webActivity.needClearHistory = needClearHistory;
        return needClearHistory;
    }

    public static boolean setLoggedIn(WebActivity webActivity, boolean loggedIn) {
        webActivity.loggedIn = loggedIn;
        return loggedIn;
    }

    public static String getPackageName(WebActivity webActivity) {
        return webActivity.mPackageName;
    }

    public static Activity getActivityForLogin(WebActivity webActivity) {
        return webActivity.mActivity;
    }

    public static Activity getActivityForPay(WebActivity webActivity) {
        return webActivity.mActivity;
    }

    public static Activity getActivityForDownload(WebActivity webActivity) {
        return webActivity.mActivity;
    }

    public static Activity getActivityForAntiAddiction(WebActivity webActivity) {
        return webActivity.mActivity;
    }

    public static Activity getActivityForRestart(WebActivity webActivity) {
        return webActivity.mActivity;
    }

    public static Activity getActivityForRequest(WebActivity webActivity) {
        return webActivity.mActivity;
    }

    public static boolean checkTrustedUrl(WebActivity webActivity, String url) {
        return webActivity.isTrustedUrl(url);
    }

    public void loadUrl(String paramString) {
        // An empty URL is ignored, so nothing loads and the screen stays blank.
        if (TextUtils.isEmpty(paramString)) {
            return;
        }
        // For an untrusted URL one interface name is removed and nothing is loaded. The bridge is
        // never attached for such a start URL.
        if (!isTrustedUrl(paramString)) {
            if (this.webView != null) {
                this.webView.removeJavascriptInterface(StringDecoder.decode(new byte[]{}, 69));
            }
            return;
        }
        if (this.webView != null) {
            // 仅对可信地址注入 JS 接口
            this.webView.addJavascriptInterface(new JsBridge(), StringDecryptor.decryptString(new byte[]{}, 156));
            Map<String, String> mapExtra = new HashMap();
            mapExtra.put(StringDecryptor.decryptString(new byte[]{}, 113), StringDecryptor.decryptString(new byte[]{}, 140));
            // url keeps the final address with the extra parameter appended. onVivoAccountLogout
            // later reuses it to re-report device info.
            this.url = UrlHelpers.appendParams(paramString, mapExtra);
            WebCookieHelper.reportDeviceInfo(this.mActivity, this.url);
            // currentUrl starts as this address. The bridge checks test it until
            // shouldOverrideUrlLoading moves it to the next page.
            this.currentUrl = this.url;
            this.webView.loadUrl(this.url);
        }
    }

    private boolean isTrustedUrl(String paramString) {
        // 只信任白名单域名下的网络地址
        if (TextUtils.isEmpty(paramString)) {
            return false;
        }

        // Only http and https URLs can pass, so schemes such as file or javascript are rejected
        // here.
        if (!URLUtil.isNetworkUrl(paramString)) {
            return false;
        }

        String[] allowedHosts = {};
        Uri uri = Uri.parse(paramString);

        // A URL carrying user info (user@host) is rejected outright, because that part can make
        // the visible text differ from the real host.
        if (uri.getUserInfo() != null) {
            return false;
        }

        String host = uri.getHost();
        String msg = StringDecoder.decode(new byte[]{}, 101) + host;
        LOG.d(StringDecryptor.decryptString(new byte[]{}, 246), msg);

        // A host containing this marker string is rejected before the suffix comparison.
        if (host.contains(StringDecoder.decode(new byte[]{}, 255))) {
            return false;
        }

        for (int i = 0; i < allowedHosts.length; i++) {
            // The match is a plain endsWith on the host, so the result depends on how each entry
            // in allowedHosts is written.
            if (host.endsWith(allowedHosts[i])) {
                return true;
            }
        }

        return false;
    }

    /**
     * Exposed to page JavaScript. Its methods run on the WebView's background thread, not the UI
     * thread. Each method except close first rechecks currentUrl and catches every Throwable,
     * reporting it to the crash reporter so a bad call never reaches the page.
     */
    public class JsBridge {
        @JavascriptInterface
        public void close() {
            // close has no host check, so any page the bridge is attached to can end the screen.
            WebActivity.this.finish();
        }

        @JavascriptInterface
        public void onPayResult(int paramInt, String paramString1, String paramString2) {
            try {
                if (!WebActivity.checkTrustedUrl(WebActivity.this, WebActivity.getCurrentUrl(WebActivity.this))) {
                    return;
                }
                // The three values from the page are passed to the pay manager unchanged.
                VivoPayManager.getInstance().onPayResult(paramInt, paramString1, paramString2);
            } catch (Throwable e) {
                CrashReporter.getInstance().report(e, true);
            }
        }

        @JavascriptInterface
        public void onVivoAccountLogin(String accountInfo) {
            try {
                if (!WebActivity.checkTrustedUrl(WebActivity.this, WebActivity.getCurrentUrl(WebActivity.this))) {
                    return;
                }
                // loggedIn is set before finish is posted below. When onDestroy runs handleExit,
                // the login is already recorded and no failure result is sent.
                WebActivity.setLoggedIn(WebActivity.this,true);

                // The token and the call parameters are both derived from the same accountInfo
                // string the page passed in.
                String authToken = WebCookieHelper.getCookie2(accountInfo);

                CallParams callParams = WebCookieHelper.parsePluginInfo(accountInfo);
                LoginManager.getInstance().setUserInfo(callParams);
                SdkInfoManager.getInstance().register(WebActivity.getPackageName(WebActivity.this), callParams, null);
                final CallParams callParamsCopy = callParams;
                final String accountInfoCopy = accountInfo;

                // The success callback, the pay manager update and finish run on the UI thread.
                // Finish comes last, so the listener hears success before onDestroy runs.
                ThreadUtils.runOnUiThread(new SafetyTask() {
                    @Override
                    public void doTask() {
                        LoginManager.getInstance().dispatchLoginResult(0, callParamsCopy, -1);
                        VivoPayManager.getInstance().setUserInfo(accountInfoCopy);
                        WebActivity.this.finish();
                    }
                });

                final String authTokenCopy = authToken;
                // Storing the account cookie is kept off the UI thread. It may finish after the
                // screen has closed.
                ThreadUtils.runOnWorkerThread(new SafetyTask() {
                    @Override
                    public void doTask() {
                        AccountCookieManager.getInstance(WebActivity.getActivity(WebActivity.this))
                                .saveAccountCookie(callParamsCopy, authTokenCopy);
                    }
                });
            } catch (Throwable e) {
                CrashReporter.getInstance().report(e, true);
            }
        }

        @JavascriptInterface
        public String getFingerCode() {
            try {
                if (!WebActivity.checkTrustedUrl(WebActivity.this, WebActivity.getCurrentUrl(WebActivity.this))) {
                    // Returns empty when the current URL fails the host check or the lookup
                    // throws, so the page cannot tell the two cases apart.
                    return "";
                }
                return DeviceInfoReporter.getInstance(WebActivity.this.mActivity).getUuid();
            } catch (Throwable e) {
                CrashReporter.getInstance().report(e, true);
                return "";
            }
        }

        @JavascriptInterface
        public void clearHistory(int paramInt) {
            try {
                if (!WebActivity.checkTrustedUrl(WebActivity.this, WebActivity.getCurrentUrl(WebActivity.this)))
                    return;
                // Argument 0 clears history at once. The call is posted to the WebView's thread
                // because WebView methods must not run on the bridge thread. Any other value
                // defers the clear to the next history update.
                if (paramInt == 0) {
                    if (WebActivity.getWebView(WebActivity.this) != null)
                        WebActivity.getWebView(WebActivity.this).post(new Runnable() {
                            public void run() {
                                WebActivity.getWebView(WebActivity.this).clearHistory();
                            }
                        });
                } else {
                    WebActivity.setNeedClearHistory(WebActivity.this,true);
                }
            } catch (Throwable e) {
                CrashReporter.getInstance().report(e, true);
            }
        }

        @JavascriptInterface
        public void onVivoAccountLogout(int paramInt) {
            try {
                if (!WebActivity.checkTrustedUrl(WebActivity.this, WebActivity.getCurrentUrl(WebActivity.this)))
                    return;
                // Only argument 1 acts. It clears cookies through clearAllCookie, which runs its
                // own host check, then re-reports device info for the stored start URL.
                if (paramInt == 1) {
                    clearAllCookie();
                    if (WebActivity.getWebView(WebActivity.this) != null)
                        WebCookieHelper.reportDeviceInfo(WebActivity.getActivityForLogin(WebActivity.this), WebActivity.getUrl2(WebActivity.this));
                }
            } catch (Throwable e) {
                CrashReporter.getInstance().report(e, true);
            }
        }

        @JavascriptInterface
        public void doAntiAddiction(String msg, boolean close) {
            // This log is written before the host check, so it appears even for rejected calls.
            String tag = StringDecoder.decode(new byte[]{}, 253);
            String value = StringDecryptor.decryptString(new byte[]{}, 10);
            LOG.i(tag, value);
            try {
                if (!WebActivity.checkTrustedUrl(WebActivity.this, WebActivity.getCurrentUrl(WebActivity.this))) {
                    return;
                }

                // The application context is passed, so the anti-addiction handling does not hold
                // on to this Activity.
                AntiAddictionManager.getInstance().doAntiAddiction(WebActivity.getActivityForAntiAddiction(WebActivity.this).getApplicationContext(), msg, close);
            } catch (Throwable e) {
                CrashReporter.getInstance().report(e, true);
            }
        }

        @JavascriptInterface
        public void clearAllCookie() {
            try {
                LOG.e(StringDecryptor.decryptString(new byte[]{}, 134), StringDecoder.decode(new byte[]{}, 131));
                if (!WebActivity.checkTrustedUrl(WebActivity.this, WebActivity.getCurrentUrl(WebActivity.this)))
                    return;
                WebCookieHelper.removeAllCookies();
            } catch (Throwable e) {
                CrashReporter.getInstance().report(e, true);
            }
        }

        @JavascriptInterface
        public void addAccountSecretParam(String authToken) {
            try {
                if (!WebActivity.checkTrustedUrl(WebActivity.this, WebActivity.getCurrentUrl(WebActivity.this)))
                    return;
                // Passes the page-supplied token, together with the hosting Activity, to the
                // cookie helper.
                WebCookieHelper.syncCookies(WebActivity.getActivityForPay(WebActivity.this), authToken);
            } catch (Throwable e) {
                CrashReporter.getInstance().report(e, true);
            }
        }

        @JavascriptInterface
        public void forceKillGame() {
            try {
                if (!WebActivity.checkTrustedUrl(WebActivity.this, WebActivity.getCurrentUrl(WebActivity.this)))
                    return;
                // Ends the whole process, not just this screen, so the host app stops with it.
                Helpers.killCurrentProcess();
            } catch (Throwable e) {
                CrashReporter.getInstance().report(e, true);
            }
        }

        @JavascriptInterface
        public void restartPay(String payInfo, String paramString2) {
            try {
                if (!WebActivity.checkTrustedUrl(WebActivity.this, WebActivity.getCurrentUrl(WebActivity.this))) {
                    return;
                }

                String tag = StringDecryptor.decryptString(new byte[]{}, 145);
                // Both arguments are only logged. Reopening the pay page does not use them.
                String msg  = StringDecryptor.decryptString(new byte[]{}, 164) + payInfo + StringDecoder.decode(new byte[]{}, 252) + paramString2;
                LOG.d(tag, msg);
                VivoPayManager.getInstance().reopenPayPage(WebActivity.getActivityForRestart(WebActivity.this));
            } catch (Throwable e) {
                CrashReporter.getInstance().report(e, true);
            }
        }
    }
}
