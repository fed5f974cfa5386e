/*
 * Reads the image's "url" once; a missing key gives an empty string, not null.
 */
package com.vivo.ad.model;

import org.json.JSONObject;

/** An ad's main picture. */
public class AdImageInfo {

    private final String url;

    public AdImageInfo(JSONObject json) {
        url = json.optString("url");
    }

    public String getUrl() {
        return url;
    }
}
