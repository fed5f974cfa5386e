package com.vivo.unionsdk.channel;

import com.vivo.unionsdk.network.DataResult;

/** Answer of the channel config request: code 200 on success, whether the channel is allowed, and a message. */
public class ConfigResult extends DataResult {
    private String message;
    private boolean allowed;

    public boolean isSuccess() {
        return getCode() == 200;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public boolean isAllowed() {
        return allowed;
    }

    public void setAllowed(boolean allowed) {
        this.allowed = allowed;
    }
}
