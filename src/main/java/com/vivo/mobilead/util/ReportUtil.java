package com.vivo.mobilead.util;

import com.vivo.ad.model.AdModel;
import com.vivo.mobilead.model.AdParams2;
import com.vivo.mobilead.model.ApiConfig;

/** The ad's third-party monitor events (video start and end, exposure, click), kept in the report store. */
public final class ReportUtil {

    private ReportUtil() {
    }

    public static void reportEvent(AdModel adModel, ApiConfig.EventType event, String sourceAppend) {
        AdErrorReporter.record(adModel, "monitor_" + event, "source=" + sourceAppend);
    }

    /** The exposure, with the ad view's edges on the screen. */
    public static void reportExposure(AdModel adModel, ApiConfig.EventType event, int left, int top, int right,
                                      int bottom, String sourceAppend) {
        AdErrorReporter.record(adModel, "monitor_" + event, "bounds=" + left + "," + top + "," + right + "," + bottom
                + "&source=" + sourceAppend);
    }

    /** The click, with where it went down and up on the screen and in the view. */
    public static void reportClick(AdModel adModel, ApiConfig.EventType event, int rawX, int rawY, int x, int y,
                                   int downRawX, int downRawY, int downX, int downY, AdParams2 params,
                                   String sourceAppend, int scene) {
        AdErrorReporter.record(adModel, "monitor_" + event, "up=" + rawX + "," + rawY + "," + x + "," + y
                + "&down=" + downRawX + "," + downRawY + "," + downX + "," + downY + "&source=" + sourceAppend
                + "&scene=" + scene + (params == null ? "" : "&" + params.toReport()));
    }
}
