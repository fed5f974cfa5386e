package com.vivo.ad.model;

import org.json.JSONObject;

/** What a click on an installed app's ad does: 1 opens the ad's page instead of the app. */
public class ActionInfo {

    private final int type;

    public ActionInfo(JSONObject json) {
        type = json.optInt("type");
    }

    public int getType() {
        return type;
    }
}
