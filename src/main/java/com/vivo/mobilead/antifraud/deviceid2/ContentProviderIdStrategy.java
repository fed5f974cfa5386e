/*
 * Reads a device identifier from a content provider. getDeviceId parses a fixed URI and queries it
 * through the context's ContentResolver. It returns the string in one named column of the first
 * row, or an empty string when the resolver or cursor is null or there is no row.
 */
package com.vivo.mobilead.antifraud.deviceid2;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import app.crypto.StringDecoder;

public final class ContentProviderIdStrategy extends DeviceIdStrategy {

        private Context context;

        public ContentProviderIdStrategy(Context context) {
            this.context = context;
        }

        @Override
        public final String getDeviceId() {
            Uri contentUri = Uri.parse(StringDecoder.decode(new byte[]{}, 168));
            ContentResolver resolver = context.getContentResolver();
            if (resolver != null) {
                String str = "";
                // Projection, selection and sort order are all null, so every column comes back,
                // but only the first row is read.
                Cursor cursor = resolver.query(contentUri, null, null, null, null);
                if (cursor != null) {
                    try {
                        if (cursor.moveToNext()) {
                            str = cursor.getString(cursor.getColumnIndex(StringDecoder.decode(new byte[]{}, 150)));
                        }
                    } finally {
                        // Closing in finally releases the cursor even when getColumnIndex or
                        // getString throws; any such exception still reaches the caller.
                        cursor.close();
                    }
                }
                return str;
            }
            return "";
        }
    }
