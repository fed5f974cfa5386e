/*
 * Reports clicks on an AdClickView-based widget to adWidgetClickListener. Each AdParams2 holds the
 * touch coordinates, the flag true, the click type CLICK, and NativeManager's jump and area for
 * the view. Its three constructors chain down to the one taking an attribute set and a default
 * style, so the view can be built from a Context alone or with attributes.
 */
package com.vivo.mobilead.unified.base.view.adwidget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.vivo.ad.view.AdClickView;
import com.vivo.mobilead.model.AdParams2;
import com.vivo.mobilead.model.ApiConfig.AdConstants;
import com.vivo.mobilead.nnative.NativeManager;
import com.vivo.mobilead.nnative.viewcallback.S9View;

import app.crypto.StringDecryptor;

public class NativeJumpView extends AdClickView implements S9View {

    /**
     * Passes a null attribute set. The chain ends in the three-argument constructor with default
     * style 0.
     */
    public NativeJumpView(Context context) {
        this(context, null);
    }

    private String secondaryTag = StringDecryptor.decryptString(new byte[]{}, 170);
    private String typeTag = StringDecryptor.decryptString(new byte[]{}, 34);
    private String extraTag = StringDecryptor.decryptString(new byte[]{}, 76);

    @Override
    public void onClick(View view) {
        // Any Exception while building leaves the empty AdParams2 in place, so the click is still
        // reported. The params are built even when no listener is set.
        AdParams2 params = new AdParams2();
        try {
            params = AdParams2.create(rawX, rawY, x, y, true, AdConstants.CLICK)
                    .setJump(NativeManager.getInstance().handlerJump(view))
                    .setArea(NativeManager.getInstance().getArea(view));
        } catch (Exception e) {
        }
        if (adWidgetClickListener != null) {
            adWidgetClickListener.onClick(view, params);
        }
    }

    public NativeJumpView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NativeJumpView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

}
