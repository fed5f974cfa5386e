package com.vivo.mobilead.device.helper;

/** Gets the OAID from the vendor's id provider, or why it couldn't be read. */
public interface IdCallback {

    void onSuccess(String oaid);

    void onError(Exception e);
}
