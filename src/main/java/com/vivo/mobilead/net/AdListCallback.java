package com.vivo.mobilead.net;

import com.vivo.ad.model.AdModel;

import java.util.List;

/** Gets an ad list request's ads, or its error. */
public interface AdListCallback {

    void onSuccess(List<AdModel> ads);

    void onFailure(int code, String message);
}
