/*
 * Sends debug messages to LogHelper under a decoded tag, only while the static enabled flag is
 * set.
 */
package com.vivo.mobilead.device.helper;

import app.crypto.StringDecoder;
import app.log.LogHelper;

public final class DebugLogger {

    private static boolean enabled = false;

    public static void log(Object msg) {
        if (!enabled) {
            return;
        }
        if (msg == null) {
            // A null message is swapped for a decoded placeholder, so toString below cannot throw.
            msg = StringDecoder.decode(new byte[]{}, 167);
        }
        LogHelper.logDebug(StringDecoder.decode(new byte[]{}, 220), msg.toString());
    }

}
