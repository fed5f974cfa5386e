/*
 * Maps the SIM operator code that the telephony service reports to a small operator number, with 0
 * for anything unknown or unavailable.
 */
package app.ui.dialog2;

import android.content.Context;
import android.telephony.TelephonyManager;

/** The SIM card's operator: 0 none or unknown, 1 China Mobile, 2 China Unicom, 3 China Telecom. */
public final class DeviceUtils {

    public static int getSimType(Context context) {
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Without a telephony service the operator stays null, so that case and a null operator
        // both give 0.
        String operator = telephony == null ? null : telephony.getSimOperator();
        if (operator == null) {
            return 0;
        }
        switch (operator) {
            case "46000":
            case "46002":
            case "46004":
            case "46007":
            case "46008":
                return 1;
            case "46001":
            case "46006":
            case "46009":
                return 2;
            case "46003":
            case "46005":
            case "46011":
                return 3;
            // Any unlisted code, the empty string included, returns 0.
            default:
                return 0;
        }
    }
}
