package com.vivo.ad.view;

import com.vivo.mobilead.unified.base.callback.AdWidgetClickListener;

/** A part of an ad that tells its click listener where it was clicked. */
public interface ClickableAdView {

    void setOnADWidgetClickListener(AdWidgetClickListener listener);
}
