package com.vivo.sdkplugin;

import android.content.Context;
import android.widget.Toast;

import com.vivo.unionsdk.utils.Helpers;

/**
 * Carries out an anti-addiction notice from the web page: shows its message and, when the page
 * says so, closes the game.
 */
public final class AntiAddictionManager {
    private static final AntiAddictionManager INSTANCE = new AntiAddictionManager();

    private AntiAddictionManager() {
    }

    public static AntiAddictionManager getInstance() {
        return INSTANCE;
    }

    public void doAntiAddiction(Context context, String message, boolean close) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
        if (close) {
            Helpers.killCurrentProcess();
        }
    }
}
