package com.vivo.ad.view;

import com.vivo.ad.model.AdModel;
import com.vivo.mobilead.model.AdParams2;

/** Told of a click on an ad card: on the card or its icon, or on its button; with the report type of the click. */
public interface OnAdClickListener {

    void onAdClick(AdModel adModel, AdParams2 params, int reportType);

    void onButtonClick(AdModel adModel, AdParams2 params, int reportType);
}
