// Stand-in for the ad SDK's template engine (a VirtualView copy): its log.
package com.vivo.advv.vaf.virtualview.util;

import android.util.Log;

public final class VVLog {

    private VVLog() {
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
