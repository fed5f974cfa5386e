package com.vivo.ad.view;

import android.content.Context;

/** A clickable area of an ad (see {@link AdClickableView}). */
public class AdTouchableView extends AdClickableView {

    public AdTouchableView(Context context) {
        super(context);
    }
}
