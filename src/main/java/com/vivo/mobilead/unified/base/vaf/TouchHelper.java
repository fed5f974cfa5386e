/*
 * A down event clears the stored points, and each down, move and up event adds its screen
 * position. On up, only the first and last points decide the slide. Their straight-line distance
 * must beat the threshold, and their angle must fall within the animation type's allowed range.
 * Type, threshold, listener and the report values are set by the setters beforehand. With no
 * listener, or with a threshold left at its default of 0, any nonzero slide in the right direction
 * is accepted only when a listener exists.
 */
package com.vivo.mobilead.unified.base.vaf;

import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;

import com.vivo.ad.model.AdModel;
import com.vivo.advv.vaf.virtualview.core.ViewBase;

import java.util.ArrayList;
import java.util.List;

/**
 * Follows a finger's slide over a slide animation's area: a slide longer than the distance threshold, in the
 * animation's direction (types 1 and 2 upward, 3 and 4 downward, within 45 degrees), goes to the animation listener.
 */
public class TouchHelper implements View.OnTouchListener {

    private final ViewBase animView;
    private final View bindView;
    private final AdModel adModel;
    /**
     * Raw (screen) x and y of each sampled touch since the last down.
     */
    private final List<Pair<Float, Float>> points = new ArrayList<>();
    private boolean autoDL;
    private String actionParam = "";
    private int type;
    private float distanceThreshold;
    private AnimListener animListener;

    public TouchHelper(ViewBase animView, View bindView, AdModel adModel) {
        this.animView = animView;
        this.bindView = bindView;
        this.adModel = adModel;
    }

    public void setAutoDL(boolean autoDL) {
        this.autoDL = autoDL;
    }

    public void setActionParam(String actionParam) {
        this.actionParam = actionParam;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setDistanceThreshold(float distanceThreshold) {
        this.distanceThreshold = distanceThreshold;
    }

    public void setAnimListener(AnimListener animListener) {
        this.animListener = animListener;
    }

    public void reset() {
        points.clear();
    }

    public void addPoint(Pair<Float, Float> point) {
        points.add(point);
    }

    /** The slide's angle in degrees from the first point to the last: 90 straight up, -90 straight down. */
    public double getAngle() {
        // A tap, or any touch with fewer than two points, gives angle 0.
        if (points.size() < 2) {
            return 0;
        }
        Pair<Float, Float> first = points.get(0);
        Pair<Float, Float> last = points.get(points.size() - 1);
        // Screen y grows downward, so first minus last makes an upward slide positive; for
        // example, (100,500) to (100,300) gives atan2(200, 0) = 90 degrees.
        return Math.toDegrees(Math.atan2(first.second - last.second, last.first - first.first));
    }

    public boolean isValidSlide(double angle) {
        // Types 1 and 2 aim at 90 degrees, and all others at -90. For type 3, an angle of -60 is
        // 30 away and passes, while a sideways 0 is 90 away and fails; exactly 45 away still
        // passes.
        double target = type == 1 || type == 2 ? 90 : -90;
        return Math.abs(angle - target) <= 45;
    }

    private double distance() {
        if (points.size() < 2) {
            return 0;
        }
        Pair<Float, Float> first = points.get(0);
        Pair<Float, Float> last = points.get(points.size() - 1);
        // Only the endpoints count, so a zigzag path is measured as its straight chord.
        return Math.hypot(last.first - first.first, last.second - first.second);
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                reset();
                addPoint(new Pair<>(event.getRawX(), event.getRawY()));
                // Returning true on down claims the gesture, so the move and up events keep
                // arriving here.
                return true;
            case MotionEvent.ACTION_MOVE:
                addPoint(new Pair<>(event.getRawX(), event.getRawY()));
                return true;
            case MotionEvent.ACTION_UP:
                addPoint(new Pair<>(event.getRawX(), event.getRawY()));
                double angle = getAngle();
                // The threshold is a strict bound: a slide exactly as long as the threshold is not
                // reported.
                if (distance() > distanceThreshold && isValidSlide(angle) && animListener != null) {
                    // Direction 1 is upward (types 1 and 2), and -1 is downward.
                    int direction = type == 1 || type == 2 ? 1 : -1;
                    animListener.reportSlideTrack(animView, autoDL, actionParam, direction, angle,
                            (int) event.getRawX(), (int) event.getRawY(), (int) event.getX(), (int) event.getY());
                }
                return true;
            default:
                // Cancel and other actions are ignored, and the points stay until the next down
                // resets them.
                return false;
        }
    }
}
