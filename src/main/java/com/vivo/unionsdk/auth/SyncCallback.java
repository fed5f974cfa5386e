package com.vivo.unionsdk.auth;

/** Told when the account cookies have been restored (or there were none). */
public interface SyncCallback {
    void done();
}
