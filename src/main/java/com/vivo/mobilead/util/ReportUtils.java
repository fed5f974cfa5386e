package com.vivo.mobilead.util;

import com.vivo.ad.model.AdModel;
import com.vivo.mobilead.model.ApiConfig;

/** The full-screen reward video's show and click reports, kept in the report store. */
public final class ReportUtils {

    private ReportUtils() {
    }

    /** The show, with the view's edges on the screen. */
    public static void report(AdModel adModel, ApiConfig.AdModel event, int left, int top, int right, int bottom,
                              String requestId) {
        AdErrorReporter.record(adModel, "report_" + event, "bounds=" + left + "," + top + "," + right + "," + bottom
                + "&request=" + requestId);
    }

    /** The click, with where it went down and up, and the clicked area. */
    public static void report(AdModel adModel, ApiConfig.AdModel event, int downX, int downY, int upX, int upY,
                              int downRawX, int downRawY, int upRawX, int upRawY, String requestId, int area) {
        AdErrorReporter.record(adModel, "report_" + event, "down=" + downX + "," + downY + "&up=" + upX + "," + upY
                + "&raw=" + downRawX + "," + downRawY + "," + upRawX + "," + upRawY + "&request=" + requestId
                + "&area=" + area);
    }
}
