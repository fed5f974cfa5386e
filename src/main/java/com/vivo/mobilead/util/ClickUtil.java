package com.vivo.mobilead.util;

import android.content.Context;

import com.vivo.ad.model.AdModel;
import com.vivo.mobilead.model.ClickInfo;

/** Opens an ad on a click on a reward video's template (see {@link ClickUtils}). */
public final class ClickUtil {

    /** A screen's own part in a click: it may take the click, or open the ad's page itself. */
    public interface Listener {
        void onClicked(AdModel adModel);

        boolean interceptClick(AdModel adModel);
    }

    private ClickUtil() {
    }

    public static int handleClick(Context context, AdModel adModel, ClickInfo clickInfo) {
        return handleClickWithListener(context, adModel, clickInfo, null);
    }

    public static int handleClickWithListener(Context context, AdModel adModel, ClickInfo clickInfo, Listener listener) {
        int result = ClickUtils.open(context, adModel, clickInfo.isAutoDownload(), listener);
        AdErrorReporter.record(adModel, "click_open", "result=" + result + "&" + clickInfo.toReport());
        return result;
    }
}
