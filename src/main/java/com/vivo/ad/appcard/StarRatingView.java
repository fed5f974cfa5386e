package com.vivo.ad.appcard;

import android.content.Context;
import android.widget.RatingBar;

/** The app card's star rating, out of five. */
public class StarRatingView extends RatingBar {

    public StarRatingView(Context context) {
        super(context, null, android.R.attr.ratingBarStyleSmall);
        setNumStars(5);
        setStepSize(0.1f);
        setIsIndicator(true);
    }
}
