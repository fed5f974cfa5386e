/*
 * Parses one row of an ad's list from JSON, with its child rows parsed into the same type. The
 * rows form a tree that the list dialog shows one level at a time.
 */
package com.vivo.ad.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/** A row of an ad's list dialog: title, subtitle, icon and the rows under it. */
public class AdItem {

    private final String title;
    private final String subtitle;
    private final String iconUrl;
    private final ArrayList<AdItem> children;

    public AdItem(JSONObject json) {
        title = json.optString("title");
        subtitle = json.optString("subtitle");
        iconUrl = json.optString("iconUrl");
        // A missing or non-array "children" key gives an empty list, never null, so every row has
        // a list.
        children = parseList(json.optJSONArray("children"));
    }

    public static ArrayList<AdItem> parseList(JSONArray list) {
        ArrayList<AdItem> items = new ArrayList<>();
        // A null array gives an empty list. Entries that are not JSON objects are skipped, so the
        // result can be shorter than the array.
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject item = list.optJSONObject(i);
            if (item != null) {
                items.add(new AdItem(item));
            }
        }
        return items;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public ArrayList<AdItem> getChildren() {
        return children;
    }
}
