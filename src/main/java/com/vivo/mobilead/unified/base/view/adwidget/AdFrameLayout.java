/*
 * Plain FrameLayout whose only addition is the S8View interface, with no layout or touch logic of
 * its own. Its three constructors chain down to the three-argument one, which hands everything to
 * FrameLayout.
 */
package com.vivo.mobilead.unified.base.view.adwidget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.vivo.mobilead.nnative.viewcallback.S8View;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public class AdFrameLayout extends FrameLayout implements S8View {
    private String nameText = StringDecoder.decode(new byte[]{-102}, 171);
    private String valueText = StringDecryptor .decryptString(new byte[]{}, 250);
    private String tagText = StringDecryptor .decryptString(new byte[]{}, 133);
    public AdFrameLayout(@NonNull Context context) {
        this(context, null);
    }

    public AdFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        // A defStyleAttr of 0 means no default style attribute from the theme is applied.
        this(context, attrs, 0);
    }

    public AdFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
