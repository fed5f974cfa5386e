package com.vivo.mobilead;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.util.Log;

import org.robolectric.shadows.ShadowLog;

import java.util.function.BooleanSupplier;

/** Shared steps of the ad SDK tests. */
final class AdSdkTestSupport {

    static final String APP_ID = "ad-app-1";

    private AdSdkTestSupport() {
    }

    /** The SDK's log tags are hidden, so empty: logging at INFO and up would trip the log sink's trace switch. */
    static void quietLog() {
        ShadowLog.setLoggable("", Log.ASSERT);
    }

    /** Runs the main looper until the condition holds, for at most 10 s. */
    static void await(BooleanSupplier condition) throws InterruptedException {
        boolean met = condition.getAsBoolean();
        for (int i = 0; i < 200 && !met; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
            met = condition.getAsBoolean();
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(met);
    }
}
