/*
 * Holds one click's details in a mutable object, filled by chained setters and by direct writes to
 * its public fields. It gives back only the back URL, open-direct and auto-download flags through
 * getters; every other value is read only by toReport, which flattens them all into one key=value
 * string.
 */
package com.vivo.mobilead.model;

/** A click on a reward video's template or end card, with what it reports. */
public class ClickInfo {

    /** 2: the click opens the ad directly. */
    public int openType;
    /**
     * Reported apart from x and y: toReport writes these pairs under raw= and under xy=.
     */
    public int rawX;
    public int rawY;
    public int x;
    public int y;
    /**
     * The offsets and reportScene have no setters, so callers write these public fields directly;
     * toReport puts them last, under offset= and scene=.
     */
    public double offsetX;
    public double offsetY;
    public int reportScene;
    /**
     * Stays null until set, and string concatenation then writes "type=null" in the report.
     */
    private ApiConfig.AdConstants clickType;
    private int clickResult;
    /**
     * Start as "" rather than null, so an unset one adds nothing after its key in the report; a
     * null passed to its setter prints as "null".
     */
    private String sourceAppend = "";
    private String adId = "";
    private int adType;
    private double sensorX;
    private double sensorY;
    private int triggerType;
    private int buttonType;
    private int area;
    private BackUrlInfo backUrlInfo;
    private int adIndex;
    private boolean openDirect;
    private boolean autoDownload;

    /**
     * Every setter returns this, so calls chain, e.g. new
     * ClickInfo().setX(10).setY(20).setArea(2).
     */
    public ClickInfo setRawX(int rawX) {
        this.rawX = rawX;
        return this;
    }

    public ClickInfo setRawY(int rawY) {
        this.rawY = rawY;
        return this;
    }

    public ClickInfo setX(int x) {
        this.x = x;
        return this;
    }

    public ClickInfo setY(int y) {
        this.y = y;
        return this;
    }

    public ClickInfo setClickType(ApiConfig.AdConstants clickType) {
        this.clickType = clickType;
        return this;
    }

    public ClickInfo setClickResult(int clickResult) {
        this.clickResult = clickResult;
        return this;
    }

    public ClickInfo setSourceAppend(String sourceAppend) {
        this.sourceAppend = sourceAppend;
        return this;
    }

    public ClickInfo setAdId(String adId) {
        this.adId = adId;
        return this;
    }

    public ClickInfo setAdType(int adType) {
        this.adType = adType;
        return this;
    }

    public ClickInfo setSensorX(double sensorX) {
        this.sensorX = sensorX;
        return this;
    }

    public ClickInfo setSensorY(double sensorY) {
        this.sensorY = sensorY;
        return this;
    }

    public ClickInfo setTriggerType(int triggerType) {
        this.triggerType = triggerType;
        return this;
    }

    public ClickInfo setButtonType(int buttonType) {
        this.buttonType = buttonType;
        return this;
    }

    public ClickInfo setArea(int area) {
        this.area = area;
        return this;
    }

    public ClickInfo setBackUrlInfo(BackUrlInfo backUrlInfo) {
        this.backUrlInfo = backUrlInfo;
        return this;
    }

    public ClickInfo setAdIndex(int adIndex) {
        this.adIndex = adIndex;
        return this;
    }

    public ClickInfo setOpenDirect(boolean openDirect) {
        this.openDirect = openDirect;
        return this;
    }

    public ClickInfo setAutoDownload(boolean autoDownload) {
        this.autoDownload = autoDownload;
        return this;
    }

    public BackUrlInfo getBackUrlInfo() {
        return backUrlInfo;
    }

    public boolean isOpenDirect() {
        return openDirect;
    }

    public boolean isAutoDownload() {
        return autoDownload;
    }

    /** The click's values as its report gives them. */
    public String toReport() {
        // Example: with rawX 5, rawY 6, x 1 and y 2, the string begins "raw=5,6&xy=1,2&type=";
        // unset doubles print as 0.0 and booleans as true or false.
        return "raw=" + rawX + "," + rawY + "&xy=" + x + "," + y + "&type=" + clickType + "&result=" + clickResult
                + "&source=" + sourceAppend + "&ad=" + adId + "&adType=" + adType + "&sensor=" + sensorX + ","
                + sensorY + "&trigger=" + triggerType + "&button=" + buttonType + "&area=" + area + "&index="
                + adIndex + "&direct=" + openDirect + "&autoDownload=" + autoDownload + "&offset=" + offsetX + ","
                + offsetY + "&scene=" + reportScene;
    }
}
