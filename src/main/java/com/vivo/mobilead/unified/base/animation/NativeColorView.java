/*
 * A virtual-view node that shows a solid color through a ColorWidget. Builder creates instances,
 * and the constructor hands the widget to the base class through __mNative. One integer attribute
 * key stores and applies the color at once, and onParseValueFinished applies the stored color
 * again once parsing ends.
 */
package com.vivo.mobilead.unified.base.animation;

import android.graphics.Color;

import com.vivo.advv.vaf.framework.VafContext;
import com.vivo.advv.vaf.virtualview.core.NativeViewBase;
import com.vivo.advv.vaf.virtualview.core.ViewBase;
import com.vivo.advv.vaf.virtualview.core.ViewCache;

import app.crypto.StringDecoder;

public class NativeColorView extends NativeViewBase {

    public static class Builder implements ViewBase.IBuilder {
        @Override
        public ViewBase build(VafContext context, ViewCache cache) {
            return new NativeColorView(context, cache);
        }
    }

    /**
     * The default color is parsed once when the field is set up, and it is what gets shown until
     * the integer attribute key replaces it.
     */
    private int backgroundColor = Color.parseColor(StringDecoder.decode(new byte[]{}, 70));
    private ColorWidget colorWidget;

    public NativeColorView(VafContext context, ViewCache cache) {
        super(context, cache);
        colorWidget = new ColorWidget(context.forViewConstruction());
        __mNative = colorWidget;
    }

    public void setAlpha(float alpha) {
        colorWidget.applyAlpha(alpha);
    }

    @Override
    public void onParseValueFinished(float scale) {
        super.onParseValueFinished(scale);
        // Applying the color again here means the widget shows the latest stored value, default or
        // parsed, even if no attribute call reached it.
        colorWidget.applyColor(backgroundColor);
    }

    @Override
    public void reset() {
        super.reset();
    }

    @Override
    public boolean setAttribute(int key, int value) {
        // The base class handles the key first, and only a key it declines is checked here; any
        // other key still returns false.
        boolean ret = super.setAttribute(key, value);
        if (!ret) {
            if (94842723 == key) {
                backgroundColor = value;
                colorWidget.applyColor(value);
            } else {
                return false;
            }
            ret = true;
        }
        return ret;
    }

}
