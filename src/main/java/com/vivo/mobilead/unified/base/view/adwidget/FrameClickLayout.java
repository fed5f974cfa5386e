/*
 * Provides a FrameLayout that carries the S1View type, so it can serve where an ad layout needs a
 * plain container of that kind. It adds no click handling of its own.
 */
package com.vivo.mobilead.unified.base.view.adwidget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.vivo.mobilead.nnative.viewcallback.S1View;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public class FrameClickLayout extends FrameLayout implements S1View {
    private String primaryTag = StringDecryptor.decryptString(new byte[]{}, 231);
    private String secondaryTag = StringDecryptor.decryptString(new byte[]{}, 179);
    private String typeTag = StringDecoder.decode(new byte[]{-81}, 155);

    /**
     * The one- and two-argument constructors chain to the three-argument one with a null attribute
     * set and a zero default style, so all setup runs through one constructor.
     */
    public FrameClickLayout(@NonNull Context context) {
        this(context, null);
    }

    public FrameClickLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FrameClickLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
