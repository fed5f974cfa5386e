package com.vivo.mobilead.unified.base.callback;

import android.view.View;

import com.vivo.mobilead.model.AdParams2;

/** Told of a click on an ad widget, with where it was clicked. */
public interface AdWidgetClickListener {

    void onClick(View view, AdParams2 params);
}
