package com.vivo.mobilead.unified.base;

/** An ad SDK error as the SDK's public callbacks give it: its code and message. */
public class VivoAdError extends com.vivo.mobilead.model.VivoAdError {

    public VivoAdError(int code, String msg) {
        super(msg, code);
    }

    public int getCode() {
        return getErrorCode();
    }

    public String getMsg() {
        return getErrorMsg();
    }
}
