/*
 * Draws outlined text by keeping a second TextView, held in a field, that renders the same text
 * with a stroked paint behind this one. The constructors build that twin from the same arguments
 * and then call init, which reads the outline attributes and sets up its paint. The matching
 * overrides mirror text, measuring, layout and layout params into the twin, and onDraw paints the
 * twin first.
 */
package com.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jh.game.vivo.R;

public class OutlineTextView extends TextView
{
    // Drawn underneath this view with a stroked paint to form the outline
    private TextView outlineTextView;
    private int mOutlineTextColor;
    private int mOutLineStrokeWidth;
    
    public OutlineTextView(final Context context) {
        super(context);
        // These defaults are overwritten by init, which falls back to opaque black (-16777216,
        // 0xFF000000) and width 2 when the attributes are unset.
        this.mOutlineTextColor = -16777216;
        this.mOutLineStrokeWidth = 10;
        this.outlineTextView = new TextView(context);
        this.init(null);
    }
    
    public OutlineTextView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        this.mOutlineTextColor = -16777216;
        this.mOutLineStrokeWidth = 10;
        this.outlineTextView = new TextView(context, attrs);
        this.init(attrs);
    }
    
    public OutlineTextView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mOutlineTextColor = -16777216;
        this.mOutLineStrokeWidth = 10;
        this.outlineTextView = new TextView(context, attrs, defStyleAttr);
        this.init(attrs);
    }
    
    public void init(final AttributeSet attrs) {
        // Index 0 is the stroke width and index 1 the color, following the order of this attribute
        // array.
        final TypedArray array = this.getContext().obtainStyledAttributes(attrs, new int[] { R.attr.outlineStrokeWidth, R.attr.outlineTextColor });
        if (array != null) {
            this.mOutlineTextColor = array.getColor(1, -16777216);
            this.mOutLineStrokeWidth = array.getInt(0, 2);
            array.recycle();
        }
        final TextPaint paint = this.outlineTextView.getPaint();
        paint.setStrokeWidth(this.mOutLineStrokeWidth);
        paint.setStyle(Paint.Style.STROKE);
        this.outlineTextView.setTextColor(this.mOutlineTextColor);
        // Gravity is copied once here, so a later setGravity on this view does not reach the
        // outline.
        this.outlineTextView.setGravity(this.getGravity());
    }
    
    @Override
    public void onDraw(final Canvas canvas) {
        // The stroke is drawn first so that the normal fill from super.onDraw lands on top of it.
        this.outlineTextView.draw(canvas);
        super.onDraw(canvas);
    }
    
    @Override
    public void onLayout(final boolean changed, final int left, final int top, final int right, final int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        this.outlineTextView.layout(left, top, right, bottom);
    }
    
    @Override
    public void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        final CharSequence text = this.outlineTextView.getText();
        // Text is synced here because setText is not overridden. The twin only picks up a change
        // at the next measure, and postInvalidate schedules a redraw with it.
        if (text == null || !text.equals(this.getText())) {
            this.outlineTextView.setText(this.getText());
            this.postInvalidate();
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        this.outlineTextView.measure(widthMeasureSpec, heightMeasureSpec);
    }
    
    @Override
    public void setLayoutParams(final ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        this.outlineTextView.setLayoutParams(params);
    }
}
