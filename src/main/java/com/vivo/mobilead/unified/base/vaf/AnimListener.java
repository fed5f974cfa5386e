package com.vivo.mobilead.unified.base.vaf;

import com.vivo.advv.vaf.virtualview.core.ViewBase;
import com.vivo.mobilead.model.AdParams2;

/** Hears the interactions with a template's animation: a tap, a slide, a shake of its area. */
public interface AnimListener {

    void reportClickTrack(ViewBase view, boolean autoDownload, String from, int rawX, int rawY, int x, int y);

    void reportSlideTrack(ViewBase view, boolean autoDownload, String from, int direction, double angle, int rawX,
                          int rawY, int x, int y);

    void reportAreaClick(ViewBase view, AdParams2 params, boolean autoDownload);
}
