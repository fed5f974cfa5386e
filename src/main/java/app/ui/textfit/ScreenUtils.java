/*
 * Helpers for screen and window sizes in pixels, and for dp-to-pixel conversion. They also append
 * log text to a LinearLayout as styled rows. getScreenSize picks the window-metrics or display API
 * by SDK level. logToView may rewrite the string, splits it into pieces and passes each one to
 * addTextToLayout, which builds its row with createLogView.
 */
package app.ui.textfit;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.util.Size;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowMetrics;
import android.widget.LinearLayout;

import androidx.annotation.RequiresApi;

import com.text.JustifiedTextView;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;
import app.util3.LogUtil;

public class ScreenUtils {
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public static Size getRealScreenSize(Context context) {
        final Point point = new Point();
        final WindowManager windowManager =
                (WindowManager) context.getSystemService(app.crypto.StringDecryptor.decryptString(new byte[]{}, 46));

        if (windowManager != null) {
            final Display defaultDisplay = windowManager.getDefaultDisplay();
            defaultDisplay.getRealSize(point);
            return new Size(point.x, point.y);
        } else {
            return new Size(0, 0);
        }
    }

    public static int dpToPx(final Context context, final float valueInDp) {
        final DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Adding 0.5 before truncating rounds positive values to the nearest pixel; 10dp at
        // density 2.75 gives 27.5 + 0.5, which becomes 28.
        return (int) (valueInDp * metrics.density + 0.5f);
    }

    @RequiresApi(api = Build.VERSION_CODES.R)
    public static Size getCurrentWindowSize(Context context) {
        final WindowManager windowManager =
                (WindowManager) context.getSystemService(StringDecoder.decode(new byte[]{}, 251));
        if (windowManager != null) {

            // These bounds are the current window's, which can be smaller than the display, for
            // example in multi-window mode.
            final WindowMetrics currentWindowMetrics = windowManager.getCurrentWindowMetrics();

            final Rect bounds = currentWindowMetrics.getBounds();
            return new Size(bounds.width(), bounds.height());
        } else {
            return new Size(0, 0);
        }
    }

    public static Pair<Integer, Integer> getScreenSize(Context context) {
        Integer screenWidth;
        Integer screenHeight;
        // Newer SDKs report the window size; older ones fall back to the real display size.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
            final Size currentWindowSize = ScreenUtils.getCurrentWindowSize(context);
            screenWidth = currentWindowSize.getWidth();
            screenHeight = currentWindowSize.getHeight();
        } else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            final Size realScreenSize = ScreenUtils.getRealScreenSize(context);
            screenWidth = realScreenSize.getWidth();
            screenHeight = realScreenSize.getHeight();
        } else {
            // -1 marks an SDK too old for either API and is turned into (0, 0) below.
            screenWidth = -1;
            screenHeight = -1;
        }
        // A size of 0 x 0 from a missing WindowManager also passes this check, so callers get (0,
        // 0) in both cases.
        if (screenWidth != -1 && screenHeight != -1)
            return new Pair<>(screenWidth, screenHeight);

        return new Pair<>(0, 0);
    }
    public static void logToView(String string,final View view )
    {
        if (view == null)
            return;

        // The replacement only runs on non-empty text that contains the checked marker.
        if (!TextUtils.isEmpty(string)) {
            if (string.contains(StringDecryptor.decryptString(new byte[]{}, 83)))
                string = string.replace(StringDecoder.decode(new byte[]{}, 93), StringDecryptor.decryptString(new byte[]{}, 231));
        }
        // Text without this marker is added as a single row.
        if (!string.contains(StringDecoder.decode(new byte[]{11}, 1))) {
            LogUtil.debugTraced(StringDecoder.decode(new byte[]{}, 44), StringDecoder.decode(new byte[]{}, 123));
            ScreenUtils.addTextToLayout(string, view);
        } else {
            final String[] splitStringByChar = string.split(StringDecryptor.decryptString(new byte[]{}, 58));
            // Each split piece becomes its own row. If the split leaves no pieces, the whole
            // string is added as one row after the log call.
            if (splitStringByChar != null && splitStringByChar.length > 0) {
                for (int i = 0; i < splitStringByChar.length; i++) {
                    ScreenUtils.addTextToLayout(splitStringByChar[i], view);
                }
                return;
            }
            LogUtil.debugTraced(StringDecryptor.decryptString(new byte[]{}, 183), StringDecoder.decode(new byte[]{}, 137));
            ScreenUtils.addTextToLayout(string, view);
        }
    }

    public static void addTextToLayout(final String logString, final View view) {
        // Views that are not a LinearLayout are silently ignored.
        if (view instanceof LinearLayout) {
            final LinearLayout linearLayout = (LinearLayout) view;
            final Context context = linearLayout.getContext();
            final JustifiedTextView textView = ScreenUtils.createLogView(context);
            textView.setText(logString);
            linearLayout.addView(textView);
        }
    }

    public static JustifiedTextView createLogView(Context context) {
        final JustifiedTextView textView = new JustifiedTextView(context);
        final int textPadding = ScreenUtils.dpToPx(context, 10);
        // The 10dp spacing is converted to pixels and added as extra space between lines, with the
        // multiplier left at 1.
        textView.setLineSpacing(textPadding, 1.f);
        // Opaque black, as ARGB.
        textView.setTextColor(0xff000000);
        // The one-argument setTextSize uses sp, so rows scale with the user's font setting.
        textView.setTextSize(16);


        final LinearLayout.LayoutParams params;
        params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // setMargins takes raw pixels, so this top gap is 4px rather than 4dp.
        params.setMargins(/*left*/0, /*top*/4, /*right*/0, /*bottom*/0);


        textView.setLayoutParams(params);
        return textView;
    }
}
