/*
 * Carries a numeric load-failure code to DataLoadListener callbacks; only code 0 gets a message,
 * so every other code leaves getMessage returning null.
 */
package com.vivo.unionsdk.network;

import app.crypto.StringDecryptor;

public class DataLoadError {
    private int errorCode = -1;
    private String message;

    public DataLoadError(int errorCode) {
        this.errorCode = errorCode;
        switch (errorCode) {
            case 0:
                message = StringDecryptor.decryptString(new byte[] {}, 226);
                break;
            default:
                break;
        }
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }
}
