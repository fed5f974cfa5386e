package com.vivo.mobilead.unified.base.callback;

/** Told by a light component's page (through its script bridge) that it loaded, failed, was clicked or closed. */
public interface ComponentListener {

    void onLoaded();

    void onError(String url);

    /** A click at x on the page; needPage when it opens the ad's page. */
    void onClick(int x, boolean needPage);

    void onClose();
}
