/*
 * Draws three custom views into a recording canvas and checks what they paint. RecordingCanvas
 * funnels every text-drawing overload into one list of text/colour/style strings and logs each
 * arc's sweep, so the assertions read what a view drew instead of pixels. The countdown test steps
 * its timer by advancing the main looper. The outline test reads the stroked twin by reflection.
 * The auto-size test swaps in a fixed text measure so that fitting works with real widths.
 */
package com.ixletro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jh.zpfkjl.vivo.R;
import com.widget.OutlineTextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.ui.textfit.AutoSizeTextView;

/**
 * The countdown ring counts down and draws its arc; the outlined text draws its stroked twin under it; the
 * auto-sized text fits its width.
 */
@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {

    /** Records what a view draws: each text with its paint's colour and style, and each arc's sweep. */
    static final class RecordingCanvas extends Canvas {
        /**
         * Each entry reads text/colour-in-hex/style, for example "1/ffff0000/FILL" for opaque red
         * filled text, so one prefix check tests the text and its colour together.
         */
        final List<String> texts = new ArrayList<>();
        final List<Float> sweeps = new ArrayList<>();

        RecordingCanvas() {
            // A real 200x200 bitmap gives Canvas a drawing target; the text and arc calls
            // overridden below never reach it.
            super(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888));
        }

        @Override
        public void drawText(String text, float x, float y, Paint paint) {
            texts.add(text + "/" + Integer.toHexString(paint.getColor()) + "/" + paint.getStyle());
        }

        @Override
        public void drawText(CharSequence text, int start, int end, float x, float y, Paint paint) {
            // Each overload cuts its slice to a String and routes it through the first drawText,
            // so a text draw is recorded whichever Canvas API the view or its layout uses.
            drawText(text.subSequence(start, end).toString(), x, y, paint);
        }

        @Override
        public void drawText(char[] text, int index, int count, float x, float y, Paint paint) {
            drawText(new String(text, index, count), x, y, paint);
        }

        /**
         * Text layouts can draw through text runs rather than drawText, so runs are recorded the
         * same way; the context bounds and direction are dropped.
         */
        @Override
        public void drawTextRun(CharSequence text, int start, int end, int contextStart, int contextEnd, float x,
                float y, boolean isRtl, Paint paint) {
            drawText(text.subSequence(start, end).toString(), x, y, paint);
        }

        @Override
        public void drawTextRun(char[] text, int index, int count, int contextIndex, int contextCount, float x,
                float y, boolean isRtl, Paint paint) {
            drawText(new String(text, index, count), x, y, paint);
        }

        @Override
        public void drawArc(RectF oval, float startAngle, float sweepAngle, boolean useCenter, Paint paint) {
            // Only the sweep in degrees is kept, since the countdown's progress shows in how far
            // its arc reaches.
            sweeps.add(sweepAngle);
        }
    }

    /** Measures each character half as wide as the paint's text size (Robolectric's legacy graphics measure 0). */
    static final class HalfEmTextView extends AutoSizeTextView {
        HalfEmTextView(Context context) {
            super(context);
        }

        @Override
        public int measureTextWidth(Paint paint, String string) {
            // The product is taken before dividing, then truncated: at text size 40, "Go" measures
            // 40*2/2 = 40 px.
            return (int) (paint.getTextSize() * string.length() / 2);
        }
    }

    /**
     * View.draw runs the view's own drawing into the recording canvas, and the caller inspects
     * what was caught.
     */
    private static RecordingCanvas draw(View view) {
        RecordingCanvas canvas = new RecordingCanvas();
        view.draw(canvas);
        return canvas;
    }

    @Test
    public void countdownCountsDownAndFinishes() {
        ShadowLog.setLoggable("", Log.ASSERT);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.textColor, "#FFFF0000").build();
        // The view is built straight from an attribute set rather than inflated, so the measure
        // and layout below are what give it its 100x100 bounds.
        CountdownView countdown = new CountdownView(activity, attrs);
        countdown.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        countdown.layout(0, 0, 100, 100);
        List<String> events = new ArrayList<>();
        countdown.setListener(new CountdownView.CountdownListener() {
            @Override
            public void onFinish2() {
                events.add("finish");
            }

            @Override
            public void onCancel() {
                events.add("cancel");
            }
        });
        // With a 3000 ms total and nothing elapsed at start, 1200 ms of looper time leaves 1800
        // ms, shown as "1". The sweep is 1200/3000 of 360 = 144 degrees, inside the asserted 100
        // to 180 window.
        countdown.setTotalMillis(3000);
        countdown.startCountdown(0);
        ShadowLooper.idleMainLooper(1200, TimeUnit.MILLISECONDS);
        RecordingCanvas midway = draw(countdown);
        assertTrue(midway.texts.get(0), midway.texts.get(0).startsWith("1/ffff0000/"));
        float sweep = midway.sweeps.get(0);
        assertTrue("sweep " + sweep, sweep > 100 && sweep < 180);
        // By 1200 ms the listener has heard a cancel but no finish.
        assertEquals(List.of("cancel"), events);

        // Another 2000 ms brings the elapsed time to 3200, past the 3000 total, so the finish
        // follows the cancel and the ring is drawn full at 360 degrees.
        ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
        assertEquals(List.of("cancel", "finish"), events);
        assertEquals(360f, draw(countdown).sweeps.get(0), 0f);

        // started 1 s in: 2 s are left and a third of the ring is drawn, and the first tick goes on from there
        countdown.startCountdown(1000);
        RecordingCanvas started = draw(countdown);
        assertTrue(started.texts.get(0), started.texts.get(0).startsWith("2/"));
        assertEquals(120f, started.sweeps.get(0), 0f);
        ShadowLooper.idleMainLooper();
        assertEquals(120f, draw(countdown).sweeps.get(0), 0f);
    }

    @Test
    public void outlinedTextDrawsItsStrokeUnderTheText() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The outline attributes come from another R class, while textColor and text are platform
        // attributes. The stroke width of 4 and the blue colour should reach the twin, and white
        // should reach the view itself.
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(com.jh.game.vivo.R.attr.outlineStrokeWidth, "4")
                .addAttribute(com.jh.game.vivo.R.attr.outlineTextColor, "#FF0000FF")
                .addAttribute(android.R.attr.textColor, "#FFFFFFFF")
                .addAttribute(android.R.attr.text, "Level up").build();
        OutlineTextView text = new OutlineTextView(activity, attrs);
        text.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(60, View.MeasureSpec.EXACTLY));
        text.layout(0, 0, 200, 60);
        // the stroked twin draws the same text first, then the view draws its own over it
        assertEquals(2, draw(text).texts.size());
        // The twin is a private field read by name, so renaming outlineTextView breaks this test
        // at run time, not at compile time.
        Field twinField = OutlineTextView.class.getDeclaredField("outlineTextView");
        twinField.setAccessible(true);
        TextView twin = (TextView) twinField.get(text);
        assertEquals("Level up", twin.getText().toString());
        assertEquals(Paint.Style.STROKE, twin.getPaint().getStyle());
        assertEquals(4f, twin.getPaint().getStrokeWidth(), 0f);
        // The literal 0xFF0000FF is a negative int, the same value getCurrentTextColor returns for
        // opaque blue, and both sides widen to long alike.
        assertEquals(0xFF0000FF, twin.getCurrentTextColor());
    }

    @Test
    public void autoSizedTextShrinksForLongTextAndGrowsBackForShortText() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AutoSizeTextView text = new HalfEmTextView(activity);
        // Layout params and an exact 200x60 measure fix the width to fit into before any text is
        // set.
        text.setLayoutParams(new ViewGroup.LayoutParams(200, 60));
        text.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(60, View.MeasureSpec.EXACTLY));
        text.layout(0, 0, 200, 60);
        // These 38 characters at size s measure 38*s/2 = 19*s px, so fitting 200 px needs s near
        // 10 or less; the test only requires a size strictly between the minimum and maximum.
        text.setText("A much longer label than fits the view");
        draw(text);
        // The size is read after a draw pass, which gives the view its chance to refit the new
        // text.
        float shrunk = text.getTextSize();
        assertTrue("shrunk to " + shrunk, shrunk > text.getmMinTextSize() && shrunk < text.getmMaxTextSize());

        // "Go" measures 2*s/2 = s px, so as long as the maximum size is under 200 it fits, and the
        // view must grow back to the maximum rather than keep the shrunk size.
        text.setText("Go");
        draw(text);
        assertEquals(text.getmMaxTextSize(), text.getTextSize(), 0f);
    }
}
