package com.vivo.mobilead.unified.interstitial.widget;

import android.content.Context;

import com.vivo.mobilead.unified.interstitial.view.InterstitialClickableView;

/** A clickable part of an interstitial ad (see {@link InterstitialClickableView}). */
public class InterstitialWidgetView extends InterstitialClickableView {

    public InterstitialWidgetView(Context context) {
        super(context);
    }
}
