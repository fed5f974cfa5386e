/*
 * CommonWebView subclass that only adds the S5View interface; the openWeb flag given to the
 * constructor is passed unchanged to the parent, which alone decides what it does.
 */
package com.vivo.mobilead.unified.base.view.adwidget;

import android.content.Context;

import com.vivo.ic.webview.CommonWebView;
import com.vivo.mobilead.nnative.viewcallback.S5View;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public class AdWebView extends CommonWebView implements S5View {
    private String nameText = StringDecoder.decode(new byte[]{63}, 13);
    private String valueText = StringDecryptor .decryptString(new byte[]{}, 163);
    private String tagText = StringDecryptor .decryptString(new byte[]{}, 131);
    public AdWebView(Context context, boolean openWeb) {
        super(context, openWeb);
    }
}
