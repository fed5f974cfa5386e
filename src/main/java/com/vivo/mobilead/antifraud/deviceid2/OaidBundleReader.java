/*
 * Asks a content provider, whose URI is decoded at run time, for a string by invoking a provider
 * call and reading the Bundle it returns. On API levels above 17 it goes through a
 * ContentProviderClient, which it closes or releases after the call. On older levels it calls
 * straight through the ContentResolver. The string is taken only when the Bundle's status int
 * equals 0, and any exception yields an empty string.
 */
package com.vivo.mobilead.antifraud.deviceid2;

import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import app.support.strings.crypto.codec.StringCipher;
import app.crypto.StringDecoder;

public final class OaidBundleReader extends OaidSource {

    private final Context context;

    public OaidBundleReader(Context context) {
        this.context = context;
    }

    @Override
    public String getOaid() {
        Bundle bundle = null;
        String value = "";
        Uri uri = Uri.parse(
                StringDecoder.decode(new byte[]{},  147));
        // Starting at 1 means a null bundle, which skips the status read, never passes the i == 0
        // check, so value stays "".
        int i = 1;
        try {

            Object handle;
            if (Build.VERSION.SDK_INT > 17) {
                ContentResolver contentResolver = this.context.getContentResolver();
                handle = contentResolver.acquireContentProviderClient(
                        uri);
                if (handle != null) {
                    String method = StringCipher.decode(
                            new byte[]{},  37);
                    bundle = ((ContentProviderClient) handle).call(method,
                            null, null);
                    // close() is only available from API 24
                    if (Build.VERSION.SDK_INT >= 24) {
                        ((ContentProviderClient) handle).close();
                    } else {
                        ((ContentProviderClient) handle).release();
                    }
                }
            } else {
                handle = this.context.getContentResolver();
                String method = StringCipher.decode(
                        new byte[]{},  179);
                bundle = ((ContentResolver) handle).call(uri, method,
                        null, null);
            }
            if (bundle != null) {
                String key = StringCipher.decode(
                        new byte[]{},  28);
                // A missing key gives -1, which also fails the check below and leaves value empty.
                i = bundle.getInt(key, -1);
            }
            if (i == 0) {
                String key = StringDecoder.decode(
                        new byte[]{},  143);
                value = bundle.getString(key);
            }

            // This can be null when the Bundle has no string under the key, because getString
            // returns null in that case.
            return value;
        } catch (Exception ignore) {
            return "";
        }
    }
}
