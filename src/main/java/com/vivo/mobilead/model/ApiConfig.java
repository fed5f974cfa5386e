package com.vivo.mobilead.model;

/**
 * The ad server's addresses. The server comes from the system property {@code mobilead.server} (its base URL,
 * ending in "/"): the ad list request goes to {@code <base>ads} and the single-ad request to {@code <base>ad}.
 */
public final class ApiConfig {

    public static final String SERVER = System.getProperty("mobilead.server", "");
    public static final String REQUEST_URL = SERVER + "ads";
    public static final String AD_REQUEST_URL = SERVER + "ad";

    private ApiConfig() {
    }

    /** How an ad was clicked, and the clicks' kinds. */
    public enum AdConstants {
        CLICK, TAP, GESTURE, DEFAULT_CLICK_SCENE, CLICK_SOURCE_VIDEO
    }

    /** The ad's third-party monitor events. */
    public enum EventType {
        VIDEO_START, EXPOSURE, VIDEO_COMPLETE, CLICK
    }

    /** The ad's own show and click reports. */
    public enum AdModel {
        SHOW, CLICK
    }
}
