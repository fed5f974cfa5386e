/*
 * A plain view that passes a template's opacity and colour straight to the platform view's alpha
 * and background.
 */
package com.vivo.mobilead.unified.base.animation;

import android.content.Context;
import android.view.View;

/** The view of a template's colour block. */
public class ColorWidget extends View {

    public ColorWidget(Context context) {
        super(context);
    }

    public void applyAlpha(float alpha) {
        setAlpha(alpha);
    }

    public void applyColor(int color) {
        setBackgroundColor(color);
    }
}
