/*
 * The activity shows web content in a WebView, choosing between page content read from local
 * resources and a url taken from the launching Intent. onCreate configures the WebView, reads a
 * url, an orientation string and a title from the Intent, and either renders the local content,
 * loads the url, or shows a toast and finishes when neither exists. ViewClient, ChromeClient,
 * DownloadHandler and JsBridge are attached only when the url is used. They share progressView,
 * loadingLayout and errorState to switch between a progress view and a retry layout, while
 * filePathCallback carries a pending file request from onShowFileChooser to onActivityResult.
 * Results set by JsBridge (codes 2 and 3) or by onFreegetButtonClick reach the caller only when
 * the activity finishes.
 */
package com.pribevik;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jh.game.vivo.R;

import java.math.BigDecimal;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;
import app.download.task.TaskManager;
import app.model2.AppInfo;
import app.stats.report.SdkManager;
import app.util3.AssetLoader;
import app.util3.LogUtil;
import app.util3.ResourceConfig;
import app.util3.StringCodec;

public class WebViewActivity extends Activity {
    /**
     * Request code that openFileChooser passes to startActivityForResult; onActivityResult
     * compares against it to recognise the chooser's answer.
     */
    private static final int FILECHOOSER_RESULTCODE = 36865;
    public WebView webView;
    public View progressView = null;
    /**
     * Stays 0 while loads succeed and is set to 1 by the legacy onReceivedError. onPageFinished
     * shows loadingLayout only while it is 1, and a tap on the title resets it to 0 before
     * reloading.
     */
    public int errorState = 0;
    public RelativeLayout loadingLayout;
    /**
     * Set by onShowFileChooser and answered and then cleared by onActivityResult, so a callback is
     * never answered twice and the next request starts with a fresh one.
     */
    public ValueCallback<Uri[]> filePathCallback;
    public TextView titleView;
    /**
     * Latest load percentage reported to onProgressChanged, from 0 to 100.
     */
    public int progress;
    /**
     * Empty means url mode. This value decides both which load path onCreate takes and whether the
     * clients and bridge are attached.
     */
    public String pageData = "";

    /**
     * Builds an Intent from an encoded action, category and MIME type and wraps it in a system
     * chooser. The answer arrives in onActivityResult under FILECHOOSER_RESULTCODE.
     */
    public final void openFileChooser() {
        Intent intent = new Intent(StringDecoder.decode(new byte[]{}, 49));
        intent.addCategory(StringDecoder.decode(new byte[]{}, 23));
        intent.setType(StringDecryptor.decode(new byte[]{}, 155));
        startActivityForResult(Intent.createChooser(intent, StringDecryptor.decode(new byte[]{}, 16)), FILECHOOSER_RESULTCODE);
    }


    @Override
    public void onActivityResult(int paramRequestCode, int paramResultCode, Intent paramData) {
        // A successful pick hands the WebView a one-element array. When the returned Intent is
        // null, that array holds a single null Uri.
        String msg = StringDecoder.decode(new byte[]{}, 72) + paramRequestCode + StringDecryptor.decode(new byte[]{}, 228);
        LogUtil.debugTraced(StringDecoder.decode(new byte[]{}, 205), msg);
        if (paramResultCode == RESULT_OK) {
            // A successful result for another request code, or one with no pending callback,
            // returns without touching filePathCallback.
            if (paramRequestCode != FILECHOOSER_RESULTCODE || filePathCallback == null) {
                return;
            }
            Uri resultUri = paramData == null ? null : paramData.getData();
            filePathCallback.onReceiveValue(new Uri[]{resultUri});
        } else if (paramResultCode == RESULT_CANCELED) {
            if (filePathCallback == null) {
                return;
            }
            filePathCallback.onReceiveValue(null);
        } else {
            // Any other result code returns early and leaves filePathCallback set.
            return;
        }
        filePathCallback = null;
    }

    @Override
    public void onBackPressed() {
        // Finishes the activity outright instead of stepping back through the WebView's history.
        finish();
    }

    public void onCloseButtonClick(View paramView) {
        // Routing through onBackPressed makes the layout's close button, the back key and
        // JsBridge.goback all end the same way.
        onBackPressed();
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        getPackageName();
        this.setContentView(R.layout.g3r);

        progressView = this.findViewById(R.id.glo);
        loadingLayout = (RelativeLayout) this.findViewById(R.id.qej);
        titleView = (TextView) this.findViewById(R.id.l8c);
        // The retry layout stays hidden until a load error or a finished load with errorState 1
        // shows it.
        loadingLayout.setVisibility(View.GONE);
        TextView loadingTextView;
        loadingTextView = (TextView) this.findViewById(R.id.loading_text_id);
        if (loadingTextView != null) {
            String lang = this.getResources().getConfiguration().locale.getLanguage();
            // The loading text is replaced only when the device language differs from one encoded
            // language code.
            if (!lang.equalsIgnoreCase(StringDecryptor.decode(new byte[]{}, 201))) {
                loadingTextView.setText(StringDecoder.decode(new byte[]{}, 249));
            }
        }

        webView = (WebView) this.findViewById(R.id.e4p);
        webView.setBackgroundColor(Color.WHITE);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);

        // Script in file URLs may not reach other origins or other files. Plain file and content
        // access stay enabled.
        settings.setAllowUniversalAccessFromFileURLs(false);
        settings.setAllowContentAccess(true);
        settings.setAllowFileAccess(true);
        settings.setAllowFileAccessFromFileURLs(false);

        settings.setUseWideViewPort(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setLoadWithOverviewMode(true);
        settings.setDisplayZoomControls(false);
        int androidVersion = Build.VERSION.SDK_INT;
        // Mixed content mode needs API 21. The chosen mode lets HTTPS pages load HTTP
        // subresources.
        if (androidVersion >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        // Safe Browsing can only be toggled from API 26.
        if (androidVersion >= Build.VERSION_CODES.O) {
            settings.setSafeBrowsingEnabled(true);
        }


        Intent intent = this.getIntent();

        // The three extras drive the rest of onCreate. The url is what gets loaded, the
        // orientation string also selects the local resource, and the title controls zoom and text
        // size and labels the header.
        final String url = intent.getStringExtra(StringDecryptor.decode(new byte[]{}, 96));
        String orientation = intent.getStringExtra(StringDecoder.decode(new byte[]{}, 161));
        String title = intent.getStringExtra(StringDecryptor.decode(new byte[]{}, 209));
        // Portrait is locked only for one matching value. Any exception from
        // setRequestedOrientation is swallowed so the page still loads.
        if (StringDecoder.decode(new byte[]{}, 128).equals(orientation)) {
            try {
                WebViewActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } catch (Exception localException) {

            }
        }
        // Built-in zoom is switched on only for two specific title values.
        if (!TextUtils.isEmpty(title) && (title.equals(StringDecoder.decode(new byte[]{}, 255))
                || title.equals(StringDecoder.decode(new byte[]{}, 31)))) {
            settings.setBuiltInZoomControls(true);
        } else {
            settings.setBuiltInZoomControls(false);
        }
        int currentOrientation = getResources().getConfiguration().orientation;
        // Since portrait is required, the landscape test adds nothing. Text size changes only in
        // portrait with one specific title.
        if (currentOrientation != Configuration.ORIENTATION_LANDSCAPE
                && currentOrientation == Configuration.ORIENTATION_PORTRAIT
                && !TextUtils.isEmpty(title) && title.equals(StringDecoder.decode(new byte[]{}, 36))) {
            // Scale text relative to an 860px wide reference screen
            float scale = getResources().getDisplayMetrics().widthPixels;
            // Example: widthPixels 720 gives 720/860 = 0.837, rounded half-up to 0.84, times 230
            // is 193.2, so textZoom 193. A width of 1080 gives 1.26, which is capped at 1, so
            // textZoom 230.
            BigDecimal b = new BigDecimal(scale / 860);
            double f1 = b.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
            settings.setTextZoom((int) (Math.min(f1, 1) * 230));
        }
        pageData = "";
        // Look up locally stored page content; without it the url is loaded instead
        try {
            String tempId;
            // Two orientation values each map to a resource id. Any other value, including null,
            // leaves tempId empty and skips the lookup entirely.
            if (TextUtils.equals(StringDecoder.decode(new byte[]{}, 229), orientation)) {
                tempId = StringDecryptor.decode(new byte[]{}, 233);
            } else if (TextUtils.equals(StringDecoder.decode(new byte[]{}, 74), orientation)) {
                tempId = StringDecoder.decode(new byte[]{}, 58);
            } else {
                tempId = "";
            }
            String tag = StringDecryptor.decode(new byte[]{}, 92);
            String log = StringDecryptor.decode(new byte[]{}, 11) + tempId;
            LogUtil.logDebug(tag, log);
            if (!TextUtils.isEmpty(tempId)) {
                ResourceConfig res = ResourceConfig.getInstance(this);
                String url1 = res.lookup(tempId);
                tag = StringDecryptor.decode(new byte[]{}, 180);
                log = StringDecryptor.decode(new byte[]{}, 161) + url1;
                LogUtil.logDebug(tag, log);
                List<String> dstList = AssetLoader.loadWithMode(
                        SdkManager.getSharedInstance().getActiveContext(), "", url1);
                if (dstList != null && dstList.size() > 0) {
                    // Only the first returned entry is used.
                    pageData = dstList.get(0);
                    int mode = AssetLoader.getLoadMode();
                    // Content loaded in mode 3 is used as returned. In any other mode it goes
                    // through StringCodec.decode twice.
                    if (mode != 3) {
                        pageData = StringCodec.decode(StringCodec.decode(dstList.get(0)));
                    }
                }
            }
        } catch (Throwable ex) {
            // Every Throwable is caught here, including Errors. If decoding fails after the raw
            // entry was assigned, pageData keeps that raw entry.
            ex.printStackTrace();
        }
        String log = StringDecoder.decode(new byte[]{}, 182) + pageData.length();
        String tag = StringDecoder.decode(new byte[]{}, 38);
        LogUtil.logDebug(tag, log);
        // Priority is local content first, then the url, then a localized toast and finish.
        if (!TextUtils.isEmpty(pageData)) {
            if (progressView != null) {
                progressView.setVisibility(View.GONE);
            }
            // An empty base url is passed, and the MIME type and encoding come from encoded
            // strings.
            webView.loadDataWithBaseURL("", pageData, StringDecryptor.decode(new byte[]{}, 180),
                    StringDecryptor.decode(new byte[]{}, 163), null);
        } else if (url != null) {
            webView.loadUrl(url);
        } else {

            Configuration conf = this.getResources().getConfiguration();
            String language = conf.locale.getLanguage();
            String msg = StringDecryptor.decode(new byte[]{}, 85);
            if (language.equalsIgnoreCase(StringDecoder.decode(new byte[]{}, 32))) {
                msg = StringDecryptor.decode(new byte[]{}, 44);
            }
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
            // finish() does not return from onCreate. The rest of the method still runs with url
            // null, so the clients are attached and the title listener is installed.
            finish();
        }
        log = StringDecryptor.decode(new byte[]{}, 100) + url;
        tag = StringDecryptor.decode(new byte[]{}, 76);
        LogUtil.debug(tag, log);
        // A tap fades the title in over 300 ms, hides the retry layout, shows progress, resets
        // errorState and reloads the url. With an empty url the tap only animates.
        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ObjectAnimator animator = ObjectAnimator.ofFloat(v, View.ALPHA, 0f, 1f);
                animator.setDuration(300);
                animator.start();
                if (null != webView) {
                    loadingLayout.setVisibility(View.GONE);
                    if (!TextUtils.isEmpty(url)) {
                        if (progressView != null) {
                            progressView.setVisibility(View.VISIBLE);
                        }
                        errorState = 0;
                        webView.loadUrl(url);
                    }
                }
            }
        });
        // Local content is rendered with the WebView's default clients and without the JavaScript
        // bridge, which is exposed only in url mode under an encoded name.
        if (TextUtils.isEmpty(pageData)) {
            webView.setWebViewClient(new ViewClient());
            webView.setWebChromeClient(new ChromeClient());
            webView.setDownloadListener(new DownloadHandler());
            webView.addJavascriptInterface(new JsBridge(), StringDecoder.decode(new byte[]{}, 57));
        }
        if (title != null) {
            TextView labelView = (TextView) findViewById(R.id.s6l);
            labelView.setText(title);
        }
        // Any non-null orientation extra removes the close button from its parent. The WebView
        // then fills the space below view hjm, using -1 (MATCH_PARENT) for both sizes and zero
        // margins.
        if (orientation != null) {
            ImageButton closeButton = (ImageButton) findViewById(R.id.ly6);
            if (null != closeButton) {
                ViewGroup parent = (ViewGroup) closeButton.getParent();
                if (null != parent) {
                    parent.removeView(closeButton);
                }
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(-1, -1);
                lp.addRule(RelativeLayout.BELOW, R.id.hjm);
                lp.setMargins(0, 0, 0, 0);
                webView.setLayoutParams(lp);
            }
        }
    }

    public void onFreegetButtonClick(View paramView) {
        // Result code 2 without data replaces any result that giveReward or jumpTo set earlier.
        setResult(2);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed and ends the activity, and every other key goes to the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Methods the page's JavaScript can call. Android runs them on a WebView thread, not the UI
     * thread.
     */
    public final class JsBridge {
        public JsBridge() {
        }

        @JavascriptInterface
        public void openWeb(String paramString) {
            // Parses the string into a Uri and starts an activity with an encoded action. Parse or
            // launch failures, such as no matching activity, are ignored.
            String action = StringDecoder.decode(new byte[]{}, 139);
            try {
                Uri uri = Uri.parse(paramString);
                Intent intent = new Intent(action, uri);
                startActivity(intent);
            } catch (Exception localException) {

            }
        }

        @JavascriptInterface
        public void goback() {
            onBackPressed();
        }

        @JavascriptInterface
        public void jumpTo(String url) {
            // Stores result 3 with the url as an extra but does not finish. The result reaches the
            // caller only when the activity later finishes, and any later setResult replaces it.
            Intent intent = new Intent();
            intent.putExtra(StringDecoder.decode(new byte[]{}, 58), url);
            setResult(3, intent);
        }

        @JavascriptInterface
        public void giveReward(String url) {
            // Stores result 2 with the url as an extra. A later jumpTo or onFreegetButtonClick
            // overwrites it.
            Intent data = new Intent();
            data.putExtra(StringDecryptor.decode(new byte[]{}, 74), url);
            setResult(2, data);
        }
    }

    public class ViewClient extends WebViewClient {
        public ViewClient() {
        }

        @Override
        public void onPageFinished(WebView paramWebView, String paramString) {
            String log = StringDecoder.decode(new byte[]{}, 3);
            String tag = StringDecryptor.decode(new byte[]{}, 87);
            LogUtil.debugTraced(log, tag);
            // Every finished load hides the progress view. The retry layout appears only if the
            // legacy error handler marked this load as failed.
            if (progressView != null) {
                progressView.setVisibility(View.GONE);
            }
            if ((errorState == 1) && (loadingLayout != null)) {
                loadingLayout.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onPageStarted(WebView paramWebView, String paramString, Bitmap paramBitmap) {
            // Each load start hides the retry layout and shows progress. errorState is left as it
            // is, so only a title tap clears it.
            super.onPageStarted(paramWebView, paramString, paramBitmap);
            String log = StringDecoder.decode(new byte[]{}, 35);
            String tag = StringDecryptor.decode(new byte[]{}, 217);
            LogUtil.debugTraced(log, tag);
            loadingLayout.setVisibility(View.GONE);
            if (progressView != null) {
                progressView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            String log = StringDecryptor.decode(new byte[]{}, 45) + description;
            String tag = StringDecoder.decode(new byte[]{}, 62);
            LogUtil.debugTraced(tag, log);
            log = StringDecryptor.decode(new byte[]{}, 39) + failingUrl;
            tag = StringDecryptor.decode(new byte[]{}, 184);
            LogUtil.debugTraced(tag, log);
            errorState = 1;
            if (progressView != null) {
                progressView.setVisibility(View.GONE);
            }
            if (view != null) {
                String url = StringDecryptor.decode(new byte[]{}, 159);
                view.loadUrl(url);
                String loadUrlImmediately = StringDecoder.decode(new byte[]{}, 149)
                        + StringDecryptor.decode(new byte[]{}, 135);
                // The second load goes through the activity's webView field rather than the view
                // parameter.
                webView.loadUrl(loadUrlImmediately);
            }
            if (loadingLayout != null) {
                loadingLayout.setVisibility(View.VISIBLE);
            }
        }

        @TargetApi(23)
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            // This API 23 override only logs the error, the request url, the method and the
            // headers. State changes happen in the legacy handler reached through super.
            String log;
            String tag;
            if (error != null) {
                log = StringDecryptor.decode(new byte[]{}, 27) + error.getErrorCode()
                        + StringDecryptor.decode(new byte[]{}, 237) + error.getDescription();
                tag = StringDecoder.decode(new byte[]{}, 97);
                LogUtil.debugTraced(tag, log);
            }
            if (request != null) {
                log = StringDecoder.decode(new byte[]{}, 138) + request.getUrl();
                tag = StringDecoder.decode(new byte[]{}, 182);
                LogUtil.debugTraced(tag, log);
                log = StringDecryptor.decode(new byte[]{}, 21) + request.getMethod();
                tag = StringDecryptor.decode(new byte[]{}, 111);
                LogUtil.debugTraced(tag, log);
                // Each request header is logged as its own key and value line.
                Map<String, String> headers = request.getRequestHeaders();
                Set<Map.Entry<String, String>> entrySet = headers.entrySet();
                Iterator<Map.Entry<String, String>> iterator = entrySet.iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, String> entry = iterator.next();
                    log = StringDecoder.decode(new byte[]{}, 94) + entry.getKey()
                            + StringDecoder.decode(new byte[]{}, 38) + entry.getValue();
                    tag = StringDecoder.decode(new byte[]{}, 4);
                    LogUtil.debugTraced(tag, log);
                }
            }
            // the platform hands a main-frame failure on to the handler above
            super.onReceivedError(view, request, error);
        }


        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            String log = StringDecoder.decode(new byte[]{}, 245);
            String tag = StringDecoder.decode(new byte[]{}, 90);
            LogUtil.debugTraced(tag, log);
            // Status code, reason phrase and url are logged only on API 21 and above. errorState
            // is untouched, so an HTTP error page stays visible without the retry layout.
            if (errorResponse != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                log = StringDecoder.decode(new byte[]{}, 99) + errorResponse.getStatusCode();
                tag = StringDecryptor.decode(new byte[]{}, 191);
                LogUtil.debugTraced(tag, log);
                log = StringDecryptor.decode(new byte[]{}, 228) + errorResponse.getReasonPhrase();
                tag = StringDecryptor.decode(new byte[]{}, 122);
                LogUtil.debugTraced(tag, log);
            }
            if (request != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                log = StringDecoder.decode(new byte[]{}, 83) + request.getUrl();
                tag = StringDecryptor.decode(new byte[]{}, 230);
                LogUtil.debugTraced(tag, log);
            }
            super.onReceivedHttpError(view, request, errorResponse);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Only logs the primary SSL error. This method makes no proceed or cancel call on the
            // handler.
            String log = StringDecryptor.decode(new byte[]{}, 29) + error.getPrimaryError();
            String tag = StringDecoder.decode(new byte[]{}, 213);
            LogUtil.debugTraced(tag, log);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView paramWebView, String paramString) {
            String log = StringDecoder.decode(new byte[]{}, 40) + paramString;
            String tag = StringDecoder.decode(new byte[]{}, 15);
            LogUtil.debugTraced(tag, log);
            // Every navigation hides the retry layout before it is routed.
            loadingLayout.setVisibility(View.GONE);
            String action = StringDecryptor.decode(new byte[]{}, 58);

            // URLs with either of two encoded prefixes stay in the WebView by returning false.
            if (paramString.startsWith(StringDecryptor.decode(new byte[]{}, 147))) {
                return false;
            } else if (paramString.startsWith(StringDecoder.decode(new byte[]{}, 89))) {
                return false;
            } else {
                // Any other url goes to an external activity with an encoded action and returns
                // true. If the launch throws, it returns false, so the WebView loads the url
                // itself.
                try {
                    Uri dataUri = Uri.parse(paramString);
                    Intent intent = new Intent(action, dataUri);
                    startActivity(intent);
                    return true;
                } catch (Exception localException) {
                }
                return false;
            }
        }
    }

    public class ChromeClient extends WebChromeClient {

        public ChromeClient() {
        }

        @Override
        public boolean onJsAlert(WebView paramWebView, String paramString1, String paramString2, JsResult paramJsResult) {
            String log = StringDecoder.decode(new byte[]{}, 57) + paramString2;
            String tag = StringDecoder.decode(new byte[]{}, 79);
            LogUtil.debugTraced(tag, log);
            // The dialog title and button follow the device language. The dialog cannot be
            // cancelled and its key listener consumes every key, so only the positive button
            // closes it.
            AlertDialog.Builder builder = new AlertDialog.Builder(paramWebView.getContext());
            String title = StringDecryptor.decode(new byte[]{}, 184);
            String btnText = StringDecoder.decode(new byte[]{}, 192);
            Configuration conf = getResources().getConfiguration();
            String language = conf.locale.getLanguage();
            if (!language.equalsIgnoreCase(StringDecryptor.decode(new byte[]{}, 59))) {
                title = StringDecoder.decode(new byte[]{}, 144);
                btnText = StringDecryptor.decode(new byte[]{}, 161);
            }
            builder.setTitle(title)
                    .setMessage(paramString2)
                    .setPositiveButton(btnText, null);
            builder.setOnKeyListener((dialog, keyCode, event) -> {
                String keyLog = StringDecryptor.decode(new byte[]{}, 10) + keyCode
                        + StringDecoder.decode(new byte[]{}, 213) + event;
                String keyTag = StringDecryptor.decode(new byte[]{}, 203);
                LogUtil.verbose(keyTag, keyLog);
                return true;
            });
            builder.setCancelable(false);
            builder.create().show();
            // confirm() runs right after show(), so the page's script continues without waiting
            // for the user to dismiss the dialog.
            paramJsResult.confirm();
            return true;
        }

        @Override
        public void onProgressChanged(WebView paramWebView, int paramInt) {
            // Stores the percentage in progress. The progress view is driven by the page start and
            // finish callbacks instead.
            super.onProgressChanged(paramWebView, paramInt);
            String log = StringDecoder.decode(new byte[]{}, 164) + paramInt;
            String tag = StringDecoder.decode(new byte[]{}, 87);
            LogUtil.debugTraced(tag, log);
            progress = paramInt;
        }

        @Override
        public void onReceivedTitle(WebView paramWebView, String paramString) {
            super.onReceivedTitle(paramWebView, paramString);
            String log = StringDecoder.decode(new byte[]{}, 215) + paramString;
            String tag = StringDecryptor.decode(new byte[]{}, 170);
            LogUtil.debugTraced(tag, log);
            // The page title fills the header only when the Intent carries no title under this
            // extra key.
            String title = getIntent().getStringExtra(StringDecryptor.decode(new byte[]{}, 40));
            TextView tv = (TextView) findViewById(R.id.s6l);
            if (title == null || title.length() == 0) {
                tv.setText(paramString);
            }

        }

        @Override
        public boolean onShowFileChooser(WebView paramWebView,
                                         ValueCallback<Uri[]> paramValueCallback, FileChooserParams paramFileChooserParams) {
            String log = StringDecryptor.decode(new byte[]{}, 116);
            String tag = StringDecryptor.decode(new byte[]{}, 219);
            LogUtil.debugTraced(log, tag);
            // The callback is stored before the chooser opens. Returning true tells the WebView
            // that onActivityResult will answer it.
            filePathCallback = paramValueCallback;
            WebViewActivity.this.openFileChooser();
            return true;
        }
    }

    /**
     * Download confirmation with at most one dialog at a time. dialog is non-null exactly while a
     * prompt is open.
     */
    public class DownloadHandler implements DownloadListener {
        public String url;
        public Dialog dialog;

        public DownloadHandler() {
        }

        @Override
        public void onDownloadStart(String s, String s1, String s2, String s3, long l) {
            // Only the download url is used. The other arguments (user agent, content disposition,
            // MIME type and length) are ignored.
            confirmDownload(s);
        }

        public final void confirmDownload(final String url) {
            // The url is recorded even while a dialog is open, so confirming downloads the most
            // recent url requested.
            this.url = url;
            if (dialog == null) {
                String title = StringDecoder.decode(new byte[]{}, 146);
                String message = StringDecoder.decode(new byte[]{}, 154);
                String positive = StringDecoder.decode(new byte[]{}, 103);
                String negative = StringDecoder.decode(new byte[]{}, 70);
                Configuration conf = getResources().getConfiguration();
                String language = conf.locale.getLanguage();
                // Dialog texts switch to a second set when the language differs from one encoded
                // code.
                if (!language.equalsIgnoreCase(StringDecryptor.decode(new byte[]{}, 61))) {
                    title = StringDecryptor.decode(new byte[]{}, 204);
                    message = StringDecryptor.decode(new byte[]{}, 220);
                    positive = StringDecryptor.decode(new byte[]{}, 67);
                    negative = StringDecoder.decode(new byte[]{}, 165);
                }
                dialog = new AlertDialog.Builder(WebViewActivity.this)
                        .setTitle(title)
                        .setMessage(message)
                        .setPositiveButton(positive, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                startDownload(DownloadHandler.this.url);
                                // Each button and the cancel listener clear dialog, so the next
                                // download shows a new prompt.
                                DownloadHandler.this.dialog = null;
                            }
                        })
                        .setNegativeButton(negative, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                DownloadHandler.this.dialog = null;
                            }
                        })
                        .setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                DownloadHandler.this.dialog = null;
                            }
                        })
                        .show();
                // Outside touches no longer dismiss the dialog, but the back key still cancels it
                // through the cancel listener.
                dialog.setCanceledOnTouchOutside(false);
            }
        }

        public final void startDownload(String url) {
            // Builds an AppInfo with level 0, state 0, enabled 1 and order 0. label holds the url
            // and summary holds a language-dependent text.
            int appLevel = 0;
            AppInfo info = new AppInfo();
            info.level = appLevel;
            info.state = 0;
            info.enabled = 1;
            {
                Configuration conf = getResources().getConfiguration();
                String language = conf.locale.getLanguage();
                if (language.equalsIgnoreCase(StringDecryptor.decode(new byte[]{}, 2))) {
                    info.summary = StringDecryptor.decode(new byte[]{}, 27);
                } else {
                    info.summary = StringDecoder.decode(new byte[]{}, 132);
                }
            }
            info.label = url;
            info.order = 0;
            TaskManager manager = TaskManager.getInstance(WebViewActivity.this);
            TaskManager.TaskInfo task = new TaskManager.TaskInfo(info.label);
            // The task is keyed by the url and named after the summary text. Its extra joins an
            // encoded prefix with the current time in milliseconds, so repeated downloads get
            // different extras.
            task.setFileName(info.summary);
            task.setExtra(StringDecryptor.decode(new byte[]{}, 200) + System.currentTimeMillis());
            manager.submit(task);
        }
    }
}
