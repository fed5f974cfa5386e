package com.vivo.mobilead.util;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.vivo.ad.model.AdModel;

/** Checks, when an ad card first draws, that its name, button and body show; a card that doesn't is reported. */
public final class AdViewUtils {

    private AdViewUtils() {
    }

    public static boolean checkViewState(Context context, AdModel adModel, View nameView, String name, View button,
                                         View content) {
        boolean shown = TextUtils.isEmpty(name) || nameView.isShown();
        shown &= button == null || button.isShown();
        shown &= content == null || content.isShown();
        if (!shown) {
            AdErrorReporter.record(adModel, "view_state", "name=" + nameView.isShown() + "&button="
                    + (button != null && button.isShown()) + "&content=" + (content != null && content.isShown()));
        }
        return shown;
    }
}
