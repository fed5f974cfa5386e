/*
 * A small platform rating bar, fixed at five stars, serves as the template's native view, and the
 * rating is set and read on it directly.
 */
package com.vivo.mobilead.unified.base.animation;

import android.widget.RatingBar;

import com.vivo.advv.vaf.framework.VafContext;
import com.vivo.advv.vaf.virtualview.core.NativeViewBase;
import com.vivo.advv.vaf.virtualview.core.ViewBase;
import com.vivo.advv.vaf.virtualview.core.ViewCache;

/** A template's star rating of the ad's app (out of five). */
public class RatingView extends NativeViewBase {

    public static class Builder implements ViewBase.IBuilder {
        @Override
        public ViewBase build(VafContext context, ViewCache cache) {
            return new RatingView(context, cache);
        }
    }

    private final RatingBar ratingBar;

    public RatingView(VafContext context, ViewCache cache) {
        super(context, cache);
        ratingBar = new RatingBar(context.forViewConstruction(), null, android.R.attr.ratingBarStyleSmall);
        ratingBar.setNumStars(5);
        // A 0.1 step lets fractional ratings such as 3.7 show as part-filled stars.
        ratingBar.setStepSize(0.1f);
        // As an indicator it only shows the rating, and touches cannot change it.
        ratingBar.setIsIndicator(true);
        __mNative = ratingBar;
    }

    public void setRating(float rating) {
        ratingBar.setRating(rating);
    }

    public float getRating() {
        return ratingBar.getRating();
    }
}
