/*
 * A transparent web view that, once given a component listener, exposes a LightJsBridge to page
 * scripts under a fixed name. loadAd stores the ad model, copies its cookie setting, and installs
 * an ad web-view client that reports page load errors together with the model stored at the time
 * of the error.
 */
package com.vivo.mobilead.unified.base.view.h5;

import android.content.Context;
import android.graphics.Color;
import android.webkit.WebView;

import com.vivo.ic.webview.CommonWebView;
import com.vivo.mobilead.nnative.viewcallback.S9View;
import com.vivo.mobilead.unified.base.callback.ComponentListener;
import com.vivo.mobilead.unified.base.callback.LightJsBridge;
import com.vivo.mobilead.util.AdErrorReporter;
import com.vivo.mobilead.web.AdWebViewClient;
import com.vivo.ad.model.AdModel;
import com.vivo.ad.model.AdSettings;

import app.crypto.StringDecoder;

public class LightWebView extends CommonWebView implements S9View {

    private AdModel adModel;
    private ComponentListener componentsListener;
    private String presetValue = StringDecoder.decode(new byte[]{}, 186);
    private String extraValue = StringDecoder.decode(new byte[]{}, 176);
    private String optionValue = StringDecoder.decode(new byte[]{}, 245);

    public LightWebView(Context context) {
        super(context, false);
        initView();
    }

    /**
     * Clears the background so content beneath the web view shows through, and raises the view
     * above its siblings.
     */
    private void initView() {
        setBackgroundColor(Color.TRANSPARENT);
        bringToFront();
    }

    /**
     * 注入组件回调，并注册 JS 桥
     *
     * @param componentsListener 组件回调
     */
    public void setLightComponentsListener(ComponentListener componentsListener) {
        // A null listener is stored but adds no bridge, so pages then get no JS interface from
        // this method.
        this.componentsListener = componentsListener;
        if (componentsListener != null) {
            this.addJavascriptInterface(new LightJsBridge(getContext(), this, this.componentsListener),
                    StringDecoder.decode(new byte[]{}, 127));
        }
    }


    /**
     * Only configures the view; the url is not loaded here and is used solely in error reports. A
     * null model is still stored before returning.
     */
    public void loadAd(final AdModel model, final String url) {
        this.adModel = model;
        if (this.adModel == null) {
            return;
        }

        AdSettings adSettings = model.getSettings();
        if (adSettings != null) {
            this.isCookieAccess = adSettings.isCookieAccessEnabled();
        }

        AdWebViewClient adWebViewClient = new AdWebViewClient(getContext(), this, this, model.getWebViewParam(), false, model) {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // The model is read at error time, so a later loadAd call changes which model gets
                // reported.
                AdErrorReporter.reportError(getAdModel(LightWebView.this), url, 1);
            }
        };
        setWebViewClient(adWebViewClient);
    }

    /**
     * Static accessor used by the anonymous client above to read the current model.
     */
    public static AdModel getAdModel(LightWebView lightWebView) {
        return lightWebView.adModel;
    }
}
