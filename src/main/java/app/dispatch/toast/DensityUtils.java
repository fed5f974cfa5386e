/*
 * Converts between dp, px and sp with the context's display density. Each result is rounded by
 * adding 0.5 and truncating; dp and dp2px only call dpToPx.
 */
package app.dispatch.toast;

import android.content.Context;

public final class DensityUtils {

    /**
     * For example, 10 dp at density 2.75 is (int)(27.5 + 0.5) = 28 px.
     */
    public static int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dp(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int dp2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int pxToDp(Context context, float px) {
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * scaledDensity includes the user's font scale, so the result follows that setting.
     */
    public static int px2sp(Context context, float px) {
        return (int) (px / context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }
}
