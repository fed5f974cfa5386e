/*
 * A mutable holder of one click's details, filled by create or by chained setters that each return
 * this, and flattened by toReport into one query-like string. first to fourth and enabled are the
 * core click fields, set together by create or one at a time by setRawX, setRawY, setTouchX,
 * setTouchY and setFlag. The other private fields start at zero, false, null, empty text, or -1
 * for position. Apart from toReport, only view, position, jump and requestId have getters.
 */
package com.vivo.mobilead.model;

import android.view.View;

/**
 * Where an ad was clicked: the click's screen position (first, second) and its position in the view (third,
 * fourth), and whether the click came from the user's touch.
 */
public class AdParams2 {

    private int first;
    private int second;
    private int third;
    private int fourth;
    private boolean enabled;

    public int getFirst() {
        return first;
    }

    public int getSecond() {
        return second;
    }

    public int getThird() {
        return third;
    }

    public int getFourth() {
        return fourth;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * These five are public and also have setters, so code may write them directly or through the
     * chain; toReport reads whatever value is current.
     */
    public int downX;
    public int downY;
    public int upX;
    public int upY;
    public int clickArea;
    /**
     * Empty rather than null by default, so toReport prints nothing after info= until a report
     * info is given.
     */
    private String reportInfo = "";
    private View view;
    private int type;
    private double ratio;
    private int jump;
    private double offsetX;
    private double offsetY;
    private int widgetType;
    /**
     * -1 means no position was set; getPosition and toReport both show it as -1.
     */
    private int position = -1;
    /**
     * Joined into the report by string concatenation, so an unset value prints as the text null.
     */
    private ApiConfig.AdConstants clickType;
    private ApiConfig.AdConstants clickSource;
    private String requestId = "";
    private String adId = "";
    /**
     * Only its getUrl() reaches the report; a null backUrlInfo leaves back= empty.
     */
    private BackUrlInfo backUrlInfo;
    private int adType;
    private int sourceType;
    private boolean interactive;
    private boolean retained;
    private int result;
    private int reportType;
    private int actionType;
    private int width;
    private int height;

    public AdParams2() {
    }

    /** Click parameters for the ad's report, which it names by its report info. */
    public AdParams2(String reportInfo) {
        // Sets only the report info; the click fields stay zero until the setters fill them.
        this.reportInfo = reportInfo;
    }

    /** A click at screen position (rawX, rawY) and view position (x, y); enabled when it came from the user's touch. */
    public static AdParams2 create(int rawX, int rawY, int x, int y, boolean enabled, ApiConfig.AdConstants clickType) {
        // Every field create does not set keeps its default, so callers add area, jump and the
        // rest through the setters.
        AdParams2 params = new AdParams2();
        params.first = rawX;
        params.second = rawY;
        params.third = x;
        params.fourth = y;
        params.enabled = enabled;
        params.clickType = clickType;
        return params;
    }

    public AdParams2 setView(View view) {
        this.view = view;
        return this;
    }

    public AdParams2 setType(int type) {
        this.type = type;
        return this;
    }

    public AdParams2 setRatio(double ratio) {
        this.ratio = ratio;
        return this;
    }

    /** Which part of the ad was clicked (see NativeManager.getArea). */
    public AdParams2 setArea(int area) {
        this.clickArea = area;
        return this;
    }

    /** 1 when the clicked part opens the ad's page. */
    public AdParams2 setJump(int jump) {
        this.jump = jump;
        return this;
    }

    public AdParams2 setOffsetX(double offsetX) {
        this.offsetX = offsetX;
        return this;
    }

    public AdParams2 setOffsetY(double offsetY) {
        this.offsetY = offsetY;
        return this;
    }

    public AdParams2 setWidgetType(int widgetType) {
        this.widgetType = widgetType;
        return this;
    }

    /**
     * setRawX through setFlag write the same fields create fills, so a click can be built or
     * corrected one step at a time.
     */
    public AdParams2 setRawX(int rawX) {
        this.first = rawX;
        return this;
    }

    public AdParams2 setRawY(int rawY) {
        this.second = rawY;
        return this;
    }

    public AdParams2 setTouchX(int x) {
        this.third = x;
        return this;
    }

    public AdParams2 setTouchY(int y) {
        this.fourth = y;
        return this;
    }

    public AdParams2 setFlag(boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    public AdParams2 setClickType(ApiConfig.AdConstants clickType) {
        this.clickType = clickType;
        return this;
    }

    public AdParams2 setPosition(int position) {
        this.position = position;
        return this;
    }

    public AdParams2 setRequestId(String requestId) {
        this.requestId = requestId;
        return this;
    }

    public AdParams2 setAdId(String adId) {
        this.adId = adId;
        return this;
    }

    public AdParams2 setBackUrlInfo(BackUrlInfo backUrlInfo) {
        this.backUrlInfo = backUrlInfo;
        return this;
    }

    public AdParams2 setAdType(int adType) {
        this.adType = adType;
        return this;
    }

    public AdParams2 setSourceType(int sourceType) {
        this.sourceType = sourceType;
        return this;
    }

    public AdParams2 setInteractive(boolean interactive) {
        this.interactive = interactive;
        return this;
    }

    public AdParams2 setRetained(boolean retained) {
        this.retained = retained;
        return this;
    }

    public AdParams2 setResult(int result) {
        this.result = result;
        return this;
    }

    public AdParams2 setReportType(int reportType) {
        this.reportType = reportType;
        return this;
    }

    public AdParams2 setActionType(int actionType) {
        this.actionType = actionType;
        return this;
    }

    public AdParams2 setDownX(int downX) {
        this.downX = downX;
        return this;
    }

    public AdParams2 setDownY(int downY) {
        this.downY = downY;
        return this;
    }

    public AdParams2 setUpX(int upX) {
        this.upX = upX;
        return this;
    }

    public AdParams2 setUpY(int upY) {
        this.upY = upY;
        return this;
    }

    public AdParams2 setWidth(int width) {
        this.width = width;
        return this;
    }

    public AdParams2 setHeight(int height) {
        this.height = height;
        return this;
    }

    public AdParams2 setClickSource(ApiConfig.AdConstants clickSource) {
        this.clickSource = clickSource;
        return this;
    }

    public View getView() {
        return view;
    }

    public int getPosition() {
        return position;
    }

    public int getJump() {
        return jump;
    }

    public String getRequestId() {
        return requestId;
    }

    /** The click's values as its report gives them. */
    public String toReport() {
        // Example: after create(100, 200, 10, 20, true, t) alone, the string starts
        // raw=100,200&xy=10,20&touch=true&area=0&jump=0, later shows position=-1&offset=0.0,0.0,
        // and ends with info=&back= for the default report info and no back URL.
        return "raw=" + first + "," + second + "&xy=" + third + "," + fourth + "&touch=" + enabled + "&area=" + clickArea
                + "&jump=" + jump + "&type=" + clickType + "&source=" + clickSource + "&position=" + position
                + "&offset=" + offsetX + "," + offsetY + "&widget=" + widgetType + "&adType=" + adType
                + "&sourceType=" + sourceType + "&interactive=" + interactive + "&retained=" + retained
                + "&result=" + result + "&reportType=" + reportType + "&action=" + actionType + "&down=" + downX + ","
                + downY + "&up=" + upX + "," + upY + "&size=" + width + "," + height + "&ratio=" + ratio
                + "&kind=" + type + "&ad=" + adId + "&request=" + requestId + "&info=" + reportInfo
                + "&back=" + (backUrlInfo == null ? "" : backUrlInfo.getUrl());
    }
}
