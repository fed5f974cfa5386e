package com.vivo.ad.view;

import android.content.Context;
import android.util.AttributeSet;

/** A clickable area of an ad (see {@link AdClickableView}) that a layout can hold. */
public class AdClickView extends AdClickableView {

    public AdClickView(Context context) {
        super(context);
    }

    public AdClickView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
