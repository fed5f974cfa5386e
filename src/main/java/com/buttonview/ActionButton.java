/*
 * Builds a FrameLayout whose background is a GradientDrawable with rounded corners, holding one
 * TextView that fills it and centers its text. The setters recolor that drawable's fill or the
 * label's text.
 */
package com.buttonview;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/** The call-to-action button of an ad: a rounded frame around its label. */
public class ActionButton extends FrameLayout {
    private final TextView textView;
    private final GradientDrawable background = new GradientDrawable();

    public ActionButton(Context context) {
        this(context, null);
    }

    public ActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 12 dp is converted to pixels, so at density 2.0 the radius is 24 px.
        background.setCornerRadius(12 * context.getResources().getDisplayMetrics().density);
        setBackground(background);
        textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        addView(textView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public TextView getTextView() {
        return textView;
    }

    /**
     * The drawable is the view's own background, so changing its fill and invalidating redraws the
     * button and leaves the corner radius unchanged.
     */
    public void setButtonBackgroundColor(int color) {
        background.setColor(color);
        invalidate();
    }

    public void setTextColor(int color) {
        textView.setTextColor(color);
    }
}
