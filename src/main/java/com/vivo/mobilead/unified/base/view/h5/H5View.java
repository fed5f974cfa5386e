package com.vivo.mobilead.unified.base.view.h5;

import android.content.Context;
import android.webkit.WebView;

import com.vivo.ad.model.AdModel;
import com.vivo.ic.webview.CommonWebView;
import com.vivo.mobilead.model.ApiConfig;
import com.vivo.mobilead.model.BackUrlInfo;
import com.vivo.mobilead.web.AdWebViewClient;

/**
 * An ad's web page: it loads the ad's page address when asked to start, tells its web callback when the page
 * loaded or failed, and counts leaving the page for a link as a click on the ad.
 */
public class H5View extends CommonWebView {

    private AdModel adModel;
    private String url = "";
    private BackUrlInfo backUrlInfo;
    private int scene;
    private int from;
    private boolean smartH5;
    private int preloadFlag;
    private WebCallback webCallback;

    public H5View(Context context) {
        super(context, false);
    }

    /** Marks a page made for the ad (smart); it too counts as loaded when it finishes. */
    public void setSmartH5(boolean smartH5) {
        this.smartH5 = smartH5;
    }

    public void setAdData(final AdModel adModel, String url, BackUrlInfo backUrlInfo, int scene, int from) {
        this.adModel = adModel;
        this.url = url == null ? "" : url;
        this.backUrlInfo = backUrlInfo;
        this.scene = scene;
        this.from = from;
        if (adModel != null && adModel.getSettings() != null) {
            isCookieAccess = adModel.getSettings().isCookieAccessEnabled();
        }
        setWebViewClient(new AdWebViewClient(getContext(), this, this, adModel == null ? "" : adModel.getWebViewParam(),
                false, adModel) {
            @Override
            public void onPageFinished(WebView view, String loadedUrl) {
                super.onPageFinished(view, loadedUrl);
                if (webCallback != null) {
                    webCallback.onLoaded();
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                if (webCallback != null) {
                    webCallback.onError(failingUrl);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String link) {
                if (webCallback != null) {
                    webCallback.onClick(0, true, ApiConfig.AdConstants.CLICK);
                }
                return super.shouldOverrideUrlLoading(view, link);
            }
        });
    }

    public AdModel getAdModel() {
        return adModel;
    }

    public void setFrom(int from) {
        this.from = from;
    }

    /** 1 when the page was loaded ahead of showing. */
    public void setPreloadFlag(int preloadFlag) {
        this.preloadFlag = preloadFlag;
    }

    public void startLoad() {
        loadUrl(url);
    }

    public void setWebCallback(WebCallback webCallback) {
        this.webCallback = webCallback;
    }

    public void pause() {
        onPause();
    }

    public void resume() {
        onResume();
    }
}
