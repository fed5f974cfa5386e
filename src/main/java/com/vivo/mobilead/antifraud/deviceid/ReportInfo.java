/*
 * Holds one anti-fraud error report as strings, which Codec.toJson lays out as JSON. Each setter
 * turns null into "", so each getter returns a non-null string and every key of the report's JSON
 * has a value. A field that is never set stays "". The report id is a random UUID fixed when the
 * object is made, so two reports with equal fields still differ by id.
 */
package com.vivo.mobilead.antifraud.deviceid;

import java.util.UUID;

/** An anti-fraud error report: the event, the device, the app's keys, the local ids and the stack trace. */
public class ReportInfo {

    /**
     * This id is created once for each object and has no setter, so it stays the same however
     * often the report is read. A new report id needs a new ReportInfo.
     */
    private final String reportId = UUID.randomUUID().toString();
    private String eventType = "";
    private String eventCode = "";
    private String subType = "";
    private String osVersion = "";
    private String model = "";
    private String appKey = "";
    private String appId = "";
    private String hashedId = "";
    private String fileId = "";
    private String anyId = "";
    private String stackTrace = "";

    public String getReportId() {
        return reportId;
    }

    /**
     * The null-to-"" step keeps Codec.toJson from dropping the key, because JSONObject.put removes
     * a name mapped to null. The same applies to the other setters.
     */
    public void setEventType(String eventType) {
        this.eventType = eventType == null ? "" : eventType;
    }

    public String getEventType() {
        return eventType;
    }

    public void setEventCode(String eventCode) {
        this.eventCode = eventCode == null ? "" : eventCode;
    }

    public String getEventCode() {
        return eventCode;
    }

    public void setSubType(String subType) {
        this.subType = subType == null ? "" : subType;
    }

    public String getSubType() {
        return subType;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion == null ? "" : osVersion;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public void setModel(String model) {
        this.model = model == null ? "" : model;
    }

    public String getModel() {
        return model;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey == null ? "" : appKey;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppId(String appId) {
        this.appId = appId == null ? "" : appId;
    }

    public String getAppId() {
        return appId;
    }

    public void setHashedId(String hashedId) {
        this.hashedId = hashedId == null ? "" : hashedId;
    }

    public String getHashedId() {
        return hashedId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId == null ? "" : fileId;
    }

    public String getFileId() {
        return fileId;
    }

    public void setAnyId(String anyId) {
        this.anyId = anyId == null ? "" : anyId;
    }

    public String getAnyId() {
        return anyId;
    }

    public void setStackTrace(String stackTrace) {
        this.stackTrace = stackTrace == null ? "" : stackTrace;
    }

    public String getStackTrace() {
        return stackTrace;
    }
}
