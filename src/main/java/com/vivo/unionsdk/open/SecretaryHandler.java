package com.vivo.unionsdk.open;

/** State of the pay secretary and its unread messages. */
public interface SecretaryHandler {
    void onSecretaryEnable(boolean enabled, int reason);

    void onMessageCountChanged(int count);
}
