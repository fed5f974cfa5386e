package com.vivo.mobilead.model;

/** Where the user goes back to from an app the ad opened: the address and the button's name. */
public class BackUrlInfo {

    private final String url;
    private final String name;

    public BackUrlInfo(String url, String name) {
        this.url = url;
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public String getName() {
        return name;
    }
}
