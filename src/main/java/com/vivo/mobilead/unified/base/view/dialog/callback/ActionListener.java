package com.vivo.mobilead.unified.base.view.dialog.callback;

import com.vivo.mobilead.model.ApiConfig;
import com.vivo.mobilead.unified.base.view.dialog.model.ActionTarget;

/**
 * Hears the choice in the prompt shown when the user leaves a reward video: 501 leave, 502 watch on, 503 the ad's
 * picture, 504 close the ad, 505 the ad's button; with where it was clicked.
 */
public interface ActionListener {

    void onAction(int action, ActionTarget target, ApiConfig.AdConstants clickType);
}
