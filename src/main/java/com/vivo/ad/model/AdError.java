package com.vivo.ad.model;

/** A failed ad step: its code and message, with the request and ad it belongs to when known. */
public class AdError {

    private final int code;
    private final String message;
    private final String requestId;
    private final String adId;

    public AdError(int code, String message, String requestId, String adId) {
        this.code = code;
        this.message = message;
        this.requestId = requestId;
        this.adId = adId;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public int getErrorCode() {
        return code;
    }

    public String getErrorMsg() {
        return message;
    }
}
