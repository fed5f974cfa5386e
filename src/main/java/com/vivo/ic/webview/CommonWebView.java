package com.vivo.ic.webview;

import android.content.Context;
import android.webkit.CookieManager;
import android.webkit.WebView;

/**
 * The web view of the vivo web pages: scripts on; pages may open new windows when it is made for open web pages;
 * third-party cookies only when {@link #isCookieAccess} allows them (set before loading).
 */
public class CommonWebView extends WebView {

    public boolean isCookieAccess;

    public CommonWebView(Context context, boolean openWeb) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        getSettings().setSupportMultipleWindows(openWeb);
    }

    @Override
    public void loadUrl(String url) {
        CookieManager.getInstance().setAcceptThirdPartyCookies(this, isCookieAccess);
        super.loadUrl(url);
    }
}
