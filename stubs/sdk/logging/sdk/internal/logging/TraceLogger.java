// Stand-in for the host's trace logger: it writes the traced message to the debug log.
package sdk.logging.sdk.internal.logging;

import android.util.Log;

public final class TraceLogger {

    private TraceLogger() {
    }

    public static void debugTraced(String tag, String msg) {
        Log.d(tag, msg);
    }
}
