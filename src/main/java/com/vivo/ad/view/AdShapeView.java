package com.vivo.ad.view;

import android.content.Context;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Canvas;

/** An ad's image with rounded corners, one radius for all or one for each corner. */
public class AdShapeView extends AdImageView {

    private final float[] radii;
    private final Path clip = new Path();
    private final RectF bounds = new RectF();

    public AdShapeView(Context context, int radius) {
        super(context, radius);
        this.radii = null;
    }

    /** Radii in pixels, two (x, y) per corner from the top left, clockwise. */
    public AdShapeView(Context context, float[] radii) {
        super(context);
        this.radii = radii;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (radii != null && radii.length == 8) {
            clip.reset();
            bounds.set(0, 0, getWidth(), getHeight());
            clip.addRoundRect(bounds, radii, Path.Direction.CW);
            canvas.clipPath(clip);
        }
        super.onDraw(canvas);
    }
}
