package com.vivo.mobilead.net;

/** A failed ad request: its error code and message. */
public class RequestException extends Exception {

    private final int code;
    private final String msg;

    public RequestException(int code, String msg) {
        super(code + " " + msg);
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
