package com.vivo.mobilead.model;

import com.vivo.ad.model.AdModel;

/** The single ad the ad server answers for a position. */
public class AdInfo {

    private final AdModel adModel;

    public AdInfo(AdModel adModel) {
        this.adModel = adModel;
    }

    public AdModel getAdModel() {
        return adModel;
    }
}
