/*
 * LinearLayout carrying the S3View interface and nothing else; it has no click handling of its
 * own, so clicks follow normal LinearLayout behaviour.
 */
package com.vivo.mobilead.unified.base.view.adwidget;

import android.content.Context;
import android.widget.LinearLayout;

import com.vivo.mobilead.nnative.viewcallback.S3View;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public class AdLinearLayout extends LinearLayout implements S3View {
    private String nameText = StringDecryptor .decryptString(new byte[]{}, 56);
    private String valueText = StringDecryptor .decryptString(new byte[]{}, 220);
    private String tagText = StringDecoder.decode(new byte[]{47}, 26);
    public AdLinearLayout(Context context) {
        super(context);
    }
}
