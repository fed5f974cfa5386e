package com.vivo.mobilead.net;

import com.vivo.ad.model.AdError;

/** Told whether a resource download went into the cache. */
public interface RequestCallback {

    void onSuccess();

    void onFailure(AdError error);
}
