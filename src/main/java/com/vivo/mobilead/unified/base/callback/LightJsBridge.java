/*
 * Page script calls these methods, and each one is posted to the main thread before it reaches the
 * component listener.
 */
package com.vivo.mobilead.unified.base.callback;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

/** The script bridge of a light component's page: the page's calls reach its listener on the main thread. */
public class LightJsBridge {

    private final WebView webView;
    private final ComponentListener listener;
    /**
     * Methods marked JavascriptInterface run on a web view background thread, so this main-looper
     * handler moves every callback to the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * The context is not kept.
     */
    public LightJsBridge(Context context, WebView webView, ComponentListener listener) {
        this.webView = webView;
        this.listener = listener;
    }

    @JavascriptInterface
    public void loaded() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onLoaded();
            }
        });
    }

    @JavascriptInterface
    public void error() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The URL is read inside the posted runnable, on the main thread, where WebView
                // calls must be made.
                listener.onError(webView.getUrl());
            }
        });
    }

    @JavascriptInterface
    public void click(final int x, final boolean needPage) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onClick(x, needPage);
            }
        });
    }

    @JavascriptInterface
    public void close() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onClose();
            }
        });
    }
}
