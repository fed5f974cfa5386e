/*
 * Parses an ad's material JSON once in its constructor: image addresses, expiry, title, type and
 * duration. Afterwards, title and type can be changed through their setters, while the others keep
 * the values read.
 */
package com.vivo.ad.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** An ad's material: its images, and how many minutes it stays valid. */
public class AdMaterial {

    private final List<String> imageUrls = new ArrayList<>();
    private final int expireTime;

    public AdMaterial(JSONObject json) {
        JSONArray images = json.optJSONArray("imageUrls");
        if (images != null) {
            for (int i = 0; i < images.length(); i++) {
                // Each entry is added as a string, so the list keeps the array's length and order.
                imageUrls.add(images.optString(i));
            }
        }
        // Missing numeric keys read as 0, and a missing title reads as an empty string.
        expireTime = json.optInt("expireTime");
        title = json.optString("title");
        type = json.optInt("type");
        duration = json.optInt("duration");
    }

    public List<String> getImageUrls() {
        return imageUrls;
    }

    public int getExpireTime() {
        return expireTime;
    }

    private String title;
    private int type;
    private int duration;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /** The material's video length in seconds. */
    public int getDuration() {
        return duration;
    }
}
