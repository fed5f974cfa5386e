/*
 * Provides a LinearLayout that carries the S1View type, with no click logic of its own.
 */
package com.vivo.mobilead.unified.base.view.adwidget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.vivo.mobilead.nnative.viewcallback.S1View;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public class LinearClickLayout extends LinearLayout implements S1View {

    /**
     * Chains to the three-argument constructor with null attributes and a zero default style.
     */
    public LinearClickLayout(Context context) {
        this(context, null);
    }

    public LinearClickLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LinearClickLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * These initializers run right after the superclass constructor, even though they sit below
     * the constructors in the source.
     */
    private String primaryTag = StringDecryptor.decryptString(new byte[]{}, 175);
    private String secondaryTag = StringDecoder.decode(new byte[]{110}, 92);
    private String typeTag = StringDecryptor.decryptString(new byte[]{}, 142);
}
