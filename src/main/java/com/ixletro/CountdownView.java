/*
 * Draws a countdown badge driven by an Android CountDownTimer: a filled circle, a progress arc
 * that grows clockwise from the top, and a text label. The constructor reads styled attributes,
 * then initPaints builds the three paints and a StaticLayout whose size onMeasure uses when a
 * dimension is not fixed. Each startCountdown call replaces any earlier timer with one that ticks
 * every 50 ms, writing the shared sweepAngle and text fields and calling invalidate so onDraw
 * repaints them. A CountdownListener hears onCancel on every restart and onFinish2 when the timer
 * ends.
 */
package com.ixletro;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.CountDownTimer;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.jh.zpfkjl.vivo.R;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;
import app.util3.LogUtil;

public class CountdownView extends View {

    private static final String TAG = CountdownView.class.getSimpleName();
    private Paint circlePaint;
    private TextPaint textPaint;
    private Paint arcPaint;
    private int circleColor;
    private float strokeWidth;
    private int arcColor;
    private String defaultText = "";
    private String text;
    private float textSize;
    private int textColor;
    /**
     * Arc length in degrees, from 0 (nothing drawn) to 360 (full ring); written by startCountdown
     * and the timer callbacks, read by onDraw.
     */
    private float sweepAngle = 0;
    /**
     * Both the angle and the seconds text are computed against this value, and onTick reads it on
     * every tick, so changing it mid-countdown changes the running angle.
     */
    private long totalMillis = 5000;
    /**
     * Built once in initPaints from the constructor-time text; later text changes do not rebuild
     * it, so its size reflects only that text.
     */
    private StaticLayout textLayout;
    private static final int defaultTextColor = -1;
    private static final float defaultStrokeWidth = 5;
    private static final int defaultArcColor = 0xff6adbfe;
    private static final float defaultTextSize = 50;
    private static final int defaultCircleColor = 0x50555555;
    private CountdownListener listener;
    public CountDownTimer timer = null;

    public CountdownView(Context context) {
        this(context, null);
    }

    public CountdownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attributes absent from XML fall back to the default constants; initPaints must run after
        // these fields are set because the paints copy them.
        TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.CountdownView);
        circleColor = arr.getColor(R.styleable.CountdownView_circleColor, defaultCircleColor);
        strokeWidth = arr.getDimension(R.styleable.CountdownView_strokeWidth, defaultStrokeWidth);
        arcColor = arr.getColor(R.styleable.CountdownView_arcColor, defaultArcColor);
        text = arr.getString(R.styleable.CountdownView_mText);
        if (text == null) {
            text = defaultText;
        }
        textSize = arr.getDimension(R.styleable.CountdownView_textSize, defaultTextSize);
        textColor = arr.getColor(R.styleable.CountdownView_textColor, defaultTextColor);
        arr.recycle();
        initPaints();
    }

    private void initPaints() {
        circlePaint = new Paint();
        circlePaint.setAntiAlias(true);
        circlePaint.setDither(true);
        circlePaint.setColor(circleColor);
        circlePaint.setStyle(Paint.Style.FILL);

        textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        textPaint.setDither(true);
        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);
        textPaint.setTextAlign(Paint.Align.CENTER);

        arcPaint = new Paint();
        arcPaint.setAntiAlias(true);
        arcPaint.setDither(true);
        arcPaint.setColor(arcColor);
        arcPaint.setStrokeWidth(strokeWidth);
        arcPaint.setStyle(Paint.Style.STROKE);

        // Layout width is the text's measured single-line width truncated to int, so an empty text
        // gives 0 and onMeasure then reports 0 for any dimension that is not fixed.
        int width = (int) textPaint.measureText(text);
        textLayout = new StaticLayout(text, textPaint, width, Layout.Alignment.ALIGN_NORMAL, 1f, 0.0f, false);

    }

    @Override
    public void onDraw(Canvas canvas) {
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        int diameter = Math.min(width, height);//圆的直径
        int circleX = width / 2;//圆心的x坐标
        int circleY = height / 2;//圆心的y坐标
        int radius = diameter / 2;
        canvas.drawCircle(circleX, circleY, radius, circlePaint);
        RectF rectF;
        // The ring bounds are the circle's square inset by half the stroke on each side, keeping
        // the stroke inside the filled circle; width 200, height 100, stroke 5 gives radius 50,
        // centre x 100, bounds 52.5, 2.5, 147.5, 97.5.
        if (width > height) {
            rectF = new RectF(circleX - radius + strokeWidth / 2, strokeWidth / 2, circleX + radius - strokeWidth / 2, height - strokeWidth / 2);
        } else {
            rectF = new RectF(strokeWidth / 2, circleY - radius + strokeWidth / 2, width - strokeWidth / 2, circleY - strokeWidth / 2 + radius);
        }
        // Start angle -90 puts the start at 12 o'clock and a positive sweep runs clockwise.
        canvas.drawArc(rectF, -90, sweepAngle, false, arcPaint);//画圆环
        // The baseline moves down by half the text size minus the descent, centring the current
        // text on the circle centre.
        canvas.drawText(text, circleX, circleY - textPaint.descent() + textPaint.getTextSize() / 2f, textPaint);
        canvas.translate(circleX, circleY - textLayout.getHeight() / 2);
        textLayout.draw(canvas);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMeasureSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMeasureMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMeasureSize = MeasureSpec.getSize(heightMeasureSpec);
        int heightMeasureMode = MeasureSpec.getMode(heightMeasureSpec);
        // Only an EXACTLY spec is taken as given; AT_MOST and UNSPECIFIED both use the text
        // layout's size and ignore the parent's limit.
        int width = widthMeasureMode == MeasureSpec.EXACTLY ? widthMeasureSize : textLayout.getWidth();
        int height = heightMeasureMode == MeasureSpec.EXACTLY ? heightMeasureSize : textLayout.getHeight();
        setMeasuredDimension(width, height);
    }

    public void setTotalMillis(long totalMillis) {
        this.totalMillis = totalMillis;
        // Whole seconds, truncated: 5000 gives "5", 4999 gives "4"; a running timer is not
        // restarted.
        text = String.valueOf(totalMillis / 1000);
        invalidate();
    }

    public void startCountdown(long atMillis) {
        // onCancel fires on every call while a listener is set, even when no timer was running.
        if (listener != null) {
            listener.onCancel();
        }
        if (this.timer != null) {
            timer.cancel();
        }
        if (atMillis > 0) {
            // Resuming partway: totalMillis 5000 and atMillis 1250 start the arc at 1250/5000*360
            // = 90 degrees and the text at (5000-1250)/1000 = "3".
            sweepAngle = (float) atMillis / totalMillis * 360F;
            text = String.valueOf((totalMillis - atMillis) / 1000L);
            // When the seconds text equals one decoded string and at least 50 ms remain, the label
            // becomes another decoded string; onTick applies the same rule.
            if(text.equals(StringDecryptor.decryptString(new byte[]{}, 2))){
                if((totalMillis - atMillis)/50L>0){
                    text=StringDecoder.decode(new byte[]{}, 131);
                }
            }
            invalidate();
        } else {
            // A non-positive start is clamped to 0 so the timer runs the full totalMillis.
            sweepAngle = 0F;
            atMillis = 0;
        }
        LogUtil.logDebug(TAG,new StringBuilder().append(StringDecoder.decode(new byte[]{}, 2)).append(totalMillis).append(StringDecoder.decode(new byte[]{}, 182)).append(atMillis).toString());
        timer = new CountDownTimer(totalMillis - atMillis, 50) {
            @Override
            public void onTick(long millisUntilFinished) {
                // With totalMillis 5000 and 2400 ms left, (5000-2400)/5000*360 = 187.2 degrees and
                // the text becomes "2".
                sweepAngle = (float) (totalMillis - millisUntilFinished) / totalMillis * 360F;
                text = String.valueOf(millisUntilFinished / 1000L);
                if(text.equals(StringDecryptor.decryptString(new byte[]{}, 160))){
                    if(millisUntilFinished/50L>0){
                        text=StringDecoder.decode(new byte[]{}, 151);
                    }
                }
                invalidate();
            }

            @Override
            public void onFinish() {
                // The last tick can stop short of a full ring, so the ring is forced full before
                // the listener is told.
                sweepAngle = 360F;
                invalidate();
                if (listener != null) {
                    listener.onFinish2();
                }
            }
        };
        timer.start();
    }

    public void cancelCountdown() {
        // Stops ticks without calling onCancel or resetting angle and text, so the view keeps its
        // last frame.
        if (this.timer != null) {
            this.timer.cancel();
        }
    }

    public interface CountdownListener {
        void onFinish2();

        void onCancel();
    }

    public void setListener(CountdownListener listener) {
        this.listener = listener;
    }

    public void updateText(String text){
        this.text = text;
        if(textPaint!=null&&!TextUtils.isEmpty(text)){
            // Nothing in this class sets the size back, so texts set afterwards also draw at 35.
            if(text.equals(StringDecoder.decode(new byte[]{}, 223))) {
                textPaint.setTextSize(35);
            }
        }
        invalidate();
    }
}
