package com.vivo.ad.view;

import android.content.Context;

/** A clickable area of an ad (see {@link AdClickableView}). */
public class AdWidgetView extends AdClickableView {

    public AdWidgetView(Context context) {
        super(context);
    }
}
