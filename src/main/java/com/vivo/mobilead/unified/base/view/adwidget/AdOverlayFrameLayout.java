/*
 * FrameLayout tagged with the S14View interface; it adds no logic and otherwise behaves exactly
 * like FrameLayout.
 */
package com.vivo.mobilead.unified.base.view.adwidget;

import android.content.Context;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.vivo.mobilead.nnative.viewcallback.S14View;

import app.crypto.StringDecoder;

public class AdOverlayFrameLayout extends FrameLayout implements S14View {
    private String nameText = StringDecoder.decode(new byte[]{-96}, 145);
    private String valueText = StringDecoder.decode(new byte[]{-35}, 238);
    private String tagText = StringDecoder.decode(new byte[]{81}, 101);
    /**
     * Only this one-argument constructor exists, so the view cannot be inflated from XML.
     */
    public AdOverlayFrameLayout(@NonNull Context context) {
        super(context);
    }
}
