/*
 * Holds a single listener that is created on demand and forwards a boolean response to it.
 */
package app.launch.splash;

import app.crypto.StringDecryptor;

public class ResponseDispatcher {
    public static ResponseDispatcher instance;
    public ResponseListener listener = null;

    public ResponseDispatcher() {
        // the decoded value is not kept
        StringDecryptor.decryptString(new byte[]{},237);
    }

    public static ResponseDispatcher getInstance(){
        if (null == instance) instance = new ResponseDispatcher();
        return instance;
    }

    /**
     * setListener must be called first, since a null listener throws NullPointerException here.
     */
    public void notifyResponse(boolean status) {
        listener.onResponse(status);
    }

    public void setListener(ResponseListener listener) {
        this.listener = listener;
    }

    public interface ResponseListener {
        void onResponse(boolean status);
    }
}
