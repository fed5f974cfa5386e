/*
 * Forwards package broadcasts to the PreloadManager singleton. An intent is handled only when its
 * action matches a decrypted action string and it carries a data URI. The scheme-specific part of
 * that URI is passed on as the package name.
 */
package com.vivo.mobilead.cache;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.crypto.StringDecryptor;

public class PackageReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction() != null && intent
                .getAction()
                .equals(StringDecryptor.decryptString(new byte[] {}, 211)) && intent
                .getData() != null) {
            PreloadManager.getInstance().onPackageChanged(intent.getData()
                    .getSchemeSpecificPart());
        }
    }
}
