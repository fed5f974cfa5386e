package com.vivo.mobilead.manager;

import com.vivo.ad.model.AdModel;
import com.vivo.mobilead.model.AdInfo;

import org.json.JSONObject;

/** Turns the ad object of a single-ad reply into its {@link AdInfo}. */
public final class AdModelParser {

    private static final AdModelParser INSTANCE = new AdModelParser();

    private AdModelParser() {
    }

    public static AdModelParser getInstance() {
        return INSTANCE;
    }

    public AdInfo parseObject(JSONObject json) {
        return json == null ? null : new AdInfo(new AdModel(json));
    }
}
