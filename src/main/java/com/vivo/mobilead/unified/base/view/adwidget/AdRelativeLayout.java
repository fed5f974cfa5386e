/*
 * RelativeLayout tagged with the S8View interface and no extra behaviour. Its constructors chain
 * from one to three arguments, and the two-argument form lets the class be inflated from XML
 * layouts.
 */
package com.vivo.mobilead.unified.base.view.adwidget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.vivo.mobilead.nnative.viewcallback.S8View;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public class AdRelativeLayout extends RelativeLayout implements S8View {
    private String nameText = StringDecoder.decode(new byte[]{-71}, 136);
    private String valueText = StringDecoder.decode(new byte[]{36}, 23);
    private String tagText = StringDecryptor .decryptString(new byte[]{}, 244);
    public AdRelativeLayout(Context context) {
        this(context, null);
    }

    public AdRelativeLayout(Context context, AttributeSet attrs) {
        // Zero as defStyleAttr skips any theme default style.
        this(context, attrs, 0);
    }

    public AdRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

}
