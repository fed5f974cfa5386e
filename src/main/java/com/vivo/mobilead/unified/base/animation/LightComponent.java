/*
 * The web view becomes this component's native view, and the template's "src" attribute is stored
 * as the page address. The order of calls matters: the template sets "src" first, then start hands
 * the ad and that address to the web view and makes this the web view's listener, and only then
 * does render load the page. Page events come back through the listener methods and reach the web
 * callback only when one is set; otherwise they are dropped.
 */
package com.vivo.mobilead.unified.base.animation;

import com.vivo.ad.model.AdModel;
import com.vivo.advv.vaf.framework.VafContext;
import com.vivo.advv.vaf.virtualview.core.NativeViewBase;
import com.vivo.advv.vaf.virtualview.core.ViewBase;
import com.vivo.advv.vaf.virtualview.core.ViewCache;
import com.vivo.mobilead.model.ApiConfig;
import com.vivo.mobilead.model.BackUrlInfo;
import com.vivo.mobilead.unified.base.callback.ComponentListener;
import com.vivo.mobilead.unified.base.view.h5.LightWebView;
import com.vivo.mobilead.unified.base.view.h5.WebCallback;

/**
 * A template's light component (the end card's interactive web part): a light web view that takes the ad when the
 * component starts and loads its page (the template's "src") when it renders; the page's events go to the web
 * callback.
 */
public class LightComponent extends NativeViewBase implements ComponentListener {

    /**
     * Attribute keys arrive as ints, so the "src" key is matched by its string hash.
     */
    private static final int SRC = "src".hashCode();

    public static class Builder implements ViewBase.IBuilder {
        @Override
        public ViewBase build(VafContext context, ViewCache cache) {
            return new LightComponent(context, cache);
        }
    }

    private final LightWebView webView;
    private String src = "";
    private WebCallback webCallback;
    private AdModel adModel;
    private boolean muted;
    private int state;
    private int stage;
    private boolean flag;

    public LightComponent(VafContext context, ViewCache cache) {
        super(context, cache);
        webView = new LightWebView(context.forViewConstruction());
        // The web view is the native view that the virtual view framework shows for this
        // component.
        __mNative = webView;
    }

    @Override
    public boolean setAttribute(int key, String value) {
        // The base class is asked first, so its own attributes never reach the src check; keys
        // that neither side knows return false.
        if (super.setAttribute(key, value)) {
            return true;
        }
        if (key == SRC) {
            src = value;
            return true;
        }
        return false;
    }

    /**
     * This must follow the template's "src" attribute, because the web view gets src here; only
     * the ad is kept from the arguments.
     */
    public void start(AdModel adModel, String token, BackUrlInfo backUrlInfo, int sourceType, int positionType) {
        this.adModel = adModel;
        webView.setLightComponentsListener(this);
        webView.loadAd(adModel, src);
    }

    public void render() {
        // Before start there is no ad, so an early render loads nothing.
        if (adModel != null) {
            webView.loadUrl(src);
        }
    }

    public void resume() {
        webView.onResume();
    }

    public void pause() {
        webView.onPause();
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
    }

    public boolean isMuted() {
        return muted;
    }

    public void setVisible(boolean visible) {
        setVisibility(visible ? VISIBLE : GONE);
    }

    /** How the end card was reached: 1 by a click, 2 at the video's end. */
    public void setState(int state) {
        this.state = state;
    }

    public void setStage(int stage) {
        this.stage = stage;
    }

    /** Whether the component is the ad's interactive end card. */
    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    public void setWebCallback(WebCallback webCallback) {
        this.webCallback = webCallback;
    }

    public void destroy() {
        webView.destroy();
    }

    @Override
    public void onLoaded() {
        if (webCallback != null) {
            webCallback.onLoaded();
        }
    }

    @Override
    public void onError(String url) {
        if (webCallback != null) {
            webCallback.onError(url);
        }
    }

    @Override
    public void onClick(int x, boolean needPage) {
        if (webCallback != null) {
            // The page's x and needPage pass on unchanged, tagged with the click trigger constant.
            webCallback.onClick(x, needPage, ApiConfig.AdConstants.CLICK);
        }
    }

    @Override
    public void onClose() {
        if (webCallback != null) {
            webCallback.onClose();
        }
    }
}
