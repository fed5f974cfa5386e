/*
 * Content observer that re-posts its owner's query for its kind and value whenever the watched URI
 * changes, so the cache refreshes asynchronously while no caller waits.
 */
package com.vivo.mobilead.provider;

import android.database.ContentObserver;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public class SettingsObserver extends ContentObserver {
    private AdStatsManager owner;
    private int type;
    private String value;

    public SettingsObserver(AdStatsManager owner, int type, String value) {
        // With a null handler, onChange runs directly on the thread that delivers the change
        // notification.
        super(null);
        this.owner = owner;
        this.type = type;
        this.value = value;
    }

    @Override
    public void onChange(boolean selfChange) {
        if (owner != null) {
            owner.sendMessage(type,value);
        } else {
            LogUtil.logError(StringDecoder.decode(new byte[]{}, 233), StringDecryptor.decryptString(new byte[]{}, 106));
        }
    }
}
