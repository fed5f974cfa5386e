/*
 * Provides a FrameLayout that carries the S9View type. It takes only a Context and adds no
 * behavior.
 */
package com.vivo.mobilead.unified.base.view.adwidget;

import android.content.Context;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.vivo.mobilead.nnative.viewcallback.S9View;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public class SimpleFrameLayout extends FrameLayout implements S9View {

    public SimpleFrameLayout(@NonNull Context context) {
        super(context);
    }

    /**
     * Initialized after super(context) returns.
     */
    private String secondaryTag = StringDecoder.decode(new byte[]{-51}, 255);
    private String typeTag = StringDecryptor.decryptString(new byte[]{}, 204);
    private String extraTag = StringDecryptor.decryptString(new byte[]{}, 25);

}
