/*
 * Queries a content provider at a decoded URI with one decoded selection argument and returns the
 * string in a decoded column of the first row. A null cursor or an absent column leaves the result
 * as "". Any Throwable also yields "".
 */
package com.vivo.mobilead.antifraud.deviceid2;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import app.crypto.StringDecoder;

public final class OaidCursorReader extends OaidSource {
    private Context context;
    public OaidCursorReader(Context context) {
        this.context = context;
    }

    @Override
    public String getOaid() {
        String str = "";
        try {
            Uri uri = Uri.parse(StringDecoder.decode(new byte[]{},  147));
            Cursor cursor = this.context.getContentResolver().query(uri,
                    null, null, new String[]{
                            StringDecoder.decode(
                                    new byte[]{}, 60)},
                    null);
            if (cursor != null) {
                cursor.moveToFirst();
                int i = cursor.getColumnIndex(
                        StringDecoder.decode(
                                new byte[]{}, 232));
                // getColumnIndex returns -1 when the column is absent, so the read is skipped and
                // the empty string is returned.
                if (i >= 0) {
                    str = cursor.getString(i);
                }
                cursor.close();
            }

            return str;
        } catch (Throwable ignore) {
            return "";
        }

    }
}
