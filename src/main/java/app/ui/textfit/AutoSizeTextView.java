/*
 * A TextView that shrinks its text so one line fits the width it was measured with, between a
 * minimum and a maximum size. onMeasure stores the spec width minus a margin, and onDraw uses that
 * width to pick a size, apply it in pixels and then draw. The three limits start as dp defaults,
 * can be overridden by XML attributes, and can be changed later through the setters.
 */
package app.ui.textfit;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.jh.zpfkjl.vivo.R;

import app.crypto.StringDecoder;
import app.dispatch.toast.DensityUtils;
import app.util3.LogUtil;

@SuppressLint("AppCompatCustomView")
public class AutoSizeTextView extends TextView {

    private float minTextSize = 4, maxTextSize = 10;
    private float margin = 6;

    private int availableWidth;

    public AutoSizeTextView(Context context) {
        this(context, null);
        initAttributes(context, null);
    }

    public AutoSizeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        initAttributes(context, attrs);
    }

    public AutoSizeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    /**
     * Sets the dp defaults first, so any attribute missing from the XML keeps its default.
     */
    private void initAttributes(Context context, AttributeSet attrs) {
        // initialize from resources/defaults
        minTextSize = DensityUtils.dpToPx(context, 8);
        maxTextSize = DensityUtils.dpToPx(context, 14);
        margin = DensityUtils.dpToPx(context, 6);

        if (attrs != null) {
            TypedArray t = context.obtainStyledAttributes(attrs, new int[]{
                    R.attr.textFitMargin,
                    R.attr.textFitMaxSize,
                    R.attr.textFitMinSize,
            });
            // The TypedArray indices follow the order of the int array above: 0 is margin, 1 is
            // max size, 2 is min size.
            minTextSize = t.getDimension(2, minTextSize);
            maxTextSize = t.getDimension(1, maxTextSize);
            margin = t.getDimension(0, margin);
            t.recycle();
        }
    }

    /**
     * 计算text的宽度，单位px
     */
    public int measureTextWidth(Paint paint, String string) {
        int width = 0;
        if (string != null && string.length() > 0) {
            int len = string.length();
            float[] widths = new float[len];
            paint.getTextWidths(string, widths);
            for (int j = 0; j < len; j++) {
                width += (int) Math.ceil(widths[j]);
            }
        }
        return width;
    }

    @Override
    public void onDraw(Canvas canvas) {
        // measure at the largest size, so shorter text grows back
        float textSize = maxTextSize;
        // Measures on a copy so the view's own paint keeps its size until setTextSize below.
        Paint paint = new Paint(getPaint());
        paint.setTextSize(textSize);

        // check overflow
        float textWidth = measureTextWidth(paint, getText().toString());
        // Text width scales linearly with size, so the size is scaled by available / measured;
        // with max 40px, width 300px and 200px available it becomes 200 / (300 / 40) ≈ 26.7px.
        // Empty text measures 0 and keeps the max size.
        if (textWidth > availableWidth)
            textSize = availableWidth / (textWidth / textSize);

        // If min were larger than max, the size would become min here and then max on the next
        // check.
        if (textSize < minTextSize)
            textSize = minTextSize;

        if (textSize > maxTextSize)
            textSize = maxTextSize;
        LogUtil.logDebug(StringDecoder.decode(new byte[]{}, 24), StringDecoder.decode(new byte[]{}, 147) + textSize);
        LogUtil.logDebug(StringDecoder.decode(new byte[]{}, 215), StringDecoder.decode(new byte[]{}, 49) + maxTextSize);
        // The unit is pixels because every limit and width here is already in pixels.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

        super.onDraw(canvas);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Uses the size from the spec rather than the measured width; for an UNSPECIFIED spec this
        // can be 0.
        int width = MeasureSpec.getSize(widthMeasureSpec);

        // The cast truncates: a 300px width with an 18.5px margin gives 281.
        availableWidth = (int) (width - margin);
    }

    public float getmMinTextSize() {
        return minTextSize;
    }

    /**
     * Values are in pixels and are read at the next draw; nothing here requests a redraw.
     */
    public void setmMinTextSize(float minTextSize) {
        this.minTextSize = minTextSize;
    }

    public float getmMaxTextSize() {
        return maxTextSize;
    }

    public void setmMaxTextSize(float maxTextSize) {
        this.maxTextSize = maxTextSize;
    }

    public float getmMargin() {
        return margin;
    }

    /**
     * The margin is only read in onMeasure, so a new value applies after the next measure pass.
     */
    public void setmMargin(float margin) {
        this.margin = margin;
    }


}
