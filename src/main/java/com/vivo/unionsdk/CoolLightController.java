package com.vivo.unionsdk;

import android.content.Context;

import com.vivo.unionsdk.utils.LOG;

/**
 * Follows the game session for the cool-light effect: it becomes active when the game's last
 * activity is gone and inactive when one comes back, and logs foreground and background.
 */
public class CoolLightController {
    private final Context context;
    private final int appType;
    private boolean initialized;
    private boolean active;

    public CoolLightController(Context context, int appType) {
        this.context = context.getApplicationContext();
        this.appType = appType;
    }

    public void init() {
        initialized = true;
        LOG.d("CoolLightController", "init for " + context.getPackageName() + " type " + appType);
    }

    public boolean isActive() {
        return active;
    }

    public void activate() {
        if (initialized) {
            active = true;
        }
    }

    public void deactivate() {
        active = false;
    }

    public void onForeground() {
        LOG.d("CoolLightController", "foreground, active " + active);
    }

    public void onBackground() {
        LOG.d("CoolLightController", "background, active " + active);
    }
}
