package com.vivo.mobilead.web;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.vivo.ad.model.AdModel;
import com.vivo.mobilead.util.ClickUtils;

/**
 * The web view client of an ad's page: web links load in the page (or in the browser when the page opens its
 * links outside), other links (an app's deep link, a store's page) go to the app that takes them.
 */
public class AdWebViewClient extends WebViewClient {

    private final Context context;
    private final boolean openOutside;

    public AdWebViewClient(Context context, WebView webView, View adView, String webViewParam, boolean openOutside,
                           AdModel adModel) {
        this.context = context;
        this.openOutside = openOutside;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        boolean web = url.startsWith("http://") || url.startsWith("https://");
        if (web && !openOutside) {
            return false;
        }
        ClickUtils.startView(context, url);
        return true;
    }
}
