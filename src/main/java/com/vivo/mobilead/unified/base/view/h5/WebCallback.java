package com.vivo.mobilead.unified.base.view.h5;

import com.vivo.mobilead.model.ApiConfig;

/** Hears an ad's web page: loaded, failed (with its address), clicked (at x; needPage to open the ad), closed. */
public interface WebCallback {

    void onError(String url);

    void onLoaded();

    void onClick(int x, boolean needPage, ApiConfig.AdConstants clickType);

    void onClose();
}
