package com.vivo.mobilead.net;

import com.vivo.mobilead.model.AdInfo;

/** Gets a single-ad request's ad, or its error. */
public interface ModelCallback {

    void onSuccess(AdInfo adInfo);

    void onFailure(int code, String message);
}
