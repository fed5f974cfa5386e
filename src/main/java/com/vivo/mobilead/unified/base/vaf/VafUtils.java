/*
 * Helpers for virtual-view ad layouts: parsing a bracketed four-value margin string into an
 * AdTemplate, converting rp values to pixels through the VafContext's ViewManager, reading one
 * field from a view's JSON action parameter, and sizing native express templates. parseMargins
 * uses convertRpToPx for one unit suffix and Utils.dp2px for values with no suffix.
 * getExpressWidthRatio takes its minimum width from getExpressSize.
 */
package com.vivo.mobilead.unified.base.vaf;

import android.content.Context;
import android.text.TextUtils;

import com.vivo.ad.model.AdTemplate;
import com.vivo.advv.Utils;
import com.vivo.advv.vaf.framework.VafContext;
import com.vivo.advv.vaf.framework.ViewManager;
import com.vivo.advv.vaf.virtualview.core.ViewBase;
import com.vivo.advv.vaf.virtualview.util.VVLog;
import com.vivo.ic.jsonparser.JsonParserUtil;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.util.DensityUtils;
import com.vivo.mobilead.util.DeviceUtil2;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

import org.json.JSONObject;

public final class VafUtils {
    // Parses a bracketed list of four values; returns null if the text is malformed.
    public static AdTemplate parseMargins(VafContext c, String marginsString) {
        if (marginsString == null) {
            return null;
        } else {
            // Trimmed first so that surrounding whitespace does not make the start and end checks
            // fail.
            marginsString = marginsString.trim();
            if (!marginsString.startsWith(StringDecryptor.decryptString(new byte[]{}, 115)) || !marginsString.endsWith(StringDecryptor.decryptString(new byte[]{}, 176))) {
                VVLog.e(StringDecryptor.decryptString(new byte[]{}, 136), StringDecryptor.decryptString(new byte[]{}, 86));
                return null;
            } else {
                // Drops the first and last character, then splits what is left into the individual
                // values.
                marginsString = marginsString.substring(1, marginsString.length() - 1);
                String[] listPoint = marginsString.split(StringDecryptor.decryptString(new byte[]{}, 186));
                // Exactly four parts are needed; they become left, top, right and bottom in that
                // order.
                if (listPoint.length != 4) {
                    VVLog.e(StringDecryptor.decryptString(new byte[]{}, 97), StringDecoder.decode(new byte[]{}, 104) + listPoint.length);
                    return null;
                } else {
                    float[] floats = new float[listPoint.length];
                    int index = 0;

                    while(true) {
                        try {
                            if (index >= listPoint.length) {
                                break;
                            }

                            // Both suffix branches remove the last two characters before parsing.
                            // The first suffix keeps the number as parsed, the second converts it
                            // through convertRpToPx, and a bare number is converted by
                            // Utils.dp2px.
                            if (listPoint[index].endsWith(StringDecoder.decode(new byte[]{}, 172))) {
                                floats[index] = Float.parseFloat(listPoint[index].substring(0, listPoint[index].length() - 2));
                            } else if (listPoint[index].endsWith(StringDecryptor.decryptString(new byte[]{}, 108))) {
                                // convertRpToPx returns an int, so any fractional part of an rp
                                // value is lost here.
                                floats[index] = convertRpToPx(c, Float.parseFloat(listPoint[index].substring(0, listPoint[index].length() - 2)));
                            } else {
                                floats[index] = Utils.dp2px(Float.parseFloat(listPoint[index]));
                            }
                        } catch (Exception e) {
                            // A parse failure ends the loop with index short of the length, and
                            // the check below turns that into null.
                            break;
                        }

                        ++index;
                    }

                    if (index != listPoint.length) {
                        return null;
                    }

                    AdTemplate m = new AdTemplate();
                    m.setLeft(floats[0]);
                    m.setTop(floats[1]);
                    m.setRight(floats[2]);
                    m.setBottom(floats[3]);
                    return m;
                }
            }
        }
    }

    /**
     * With no context or no ViewManager, the value is only cast to int, which truncates toward
     * zero: 12.7 becomes 12.
     */
    public static int convertRpToPx(VafContext c, double rpValue) {
        if (c == null) {
            return (int)rpValue;
        } else {
            ViewManager viewManager = c.getViewManager();
            if (viewManager != null) {
                return viewManager.rp2px(rpValue);
            } else {
                return (int)rpValue;
            }
        }
    }

    public static String getActionParamValue(ViewBase viewBase) {
        if (viewBase == null) {
            return "";
        } else {
            String param = viewBase.getActionParam();
            // Empty or null parameters return "" before any JSON parsing is tried.
            if (TextUtils.isEmpty(param)) {
                return "";
            } else if (com.vivo.advv.TextUtils.isEmpty(param)) {
                return "";
            } else {
                try {
                    // Text that is not a valid JSON object throws here, and the catch turns that
                    // into "".
                    JSONObject object = new JSONObject(param);
                    return JsonParserUtil.getString(StringDecryptor.decryptString(new byte[]{}, 140), object);
                } catch (Exception e) {
                    return "";
                }
            }
        }
    }

    // Default width and height for the given template type.
    public static int[] getExpressSize(int techParam) {
        // Starts from 240 by 210, which any type outside 1 to 7 keeps. Each switch tests a single
        // value, so at most one replaces the array: for example, type 7 gives 131 by 292. A new
        // array is returned on every call.
        int[] size = new int[]{240, 210};
        switch(techParam) {
            case 1:
                size = new int[]{240, 173};
        }

        switch(techParam) {
            case 2:
                size = new int[]{240, 125};
        }

        switch(techParam) {
            case 3:
                size = new int[]{240, 100};
        }

        switch(techParam) {
            case 4:
                size = new int[]{240, 100};
        }

        switch(techParam) {
            case 5:
                size = new int[]{240, 210};
        }

        switch(techParam) {
            case 6:
                size = new int[]{240, 210};
        }

        switch(techParam) {
            case 7:
                size = new int[]{131, 292};
        }

        return size;
    }

    // Ratio of the requested express width, clamped to the template minimum and the screen width, to the screen width.
    public static float getExpressWidthRatio(AdParams adParams, Context context, int techParam) {
        if (adParams != null && context != null) {
            // Screen width is converted with px2dp before it is compared with realWidth and the
            // template minimum.
            int screenWidth = DensityUtils.px2dp(context, DeviceUtil2.getScreenWidth(context));
            // Prevents division by zero in the ratio below.
            if (screenWidth == 0) {
                return 1.0F;
            } else {
                int[] sizes = getExpressSize(techParam);
                // 360 is used when no width was set, which AdParams reports as -1.
                int realWidth = 360;
                if (adParams != null && adParams.getNativeExpressWidth() != -1) {
                    realWidth = adParams.getNativeExpressWidth();
                }

                // The screen cap is tested first, so a requested width above the screen gives
                // ratio 1.0. Example on a 360-wide screen: a request of 200 with type 7 (minimum
                // 131) gives 200/360, about 0.56. With type 0 (minimum 240) it is raised to 240,
                // giving about 0.67.
                if (realWidth > screenWidth) {
                    realWidth = screenWidth;
                } else if (realWidth < sizes[0]) {
                    realWidth = sizes[0];
                }

                return (float)realWidth / screenWidth;
            }
        } else {
            // Missing params or context give a neutral ratio of 1.0.
            return 1.0F;
        }
    }
}
