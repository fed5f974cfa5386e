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
                imageUrls.add(images.optString(i));
            }
        }
        expireTime = json.optInt("expireTime");
    }

    public List<String> getImageUrls() {
        return imageUrls;
    }

    public int getExpireTime() {
        return expireTime;
    }
}
