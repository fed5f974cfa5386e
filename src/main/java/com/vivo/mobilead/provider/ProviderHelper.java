/*
 * Reads single values from content providers and bulk-writes rows to them, choosing each URI by an
 * integer type code. queryValue maps codes 0 to 5 to encoded URIs and returns one column of the
 * first row. bulkInsert2 maps codes 6 and 7 to URIs ending in the package name. Both methods log
 * failures and return null or false rather than throwing.
 */
package com.vivo.mobilead.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public class ProviderHelper {

    private Context context;

    public ProviderHelper(Context context) {
        this.context = context;
    }

    public String queryValue(int resultType, String modelName) {
        Uri uri = null;
        // Codes 1, 2 and 4 append modelName to the URI, while 0, 3 and 5 ignore it. Any other code
        // returns null without a query.
        switch (resultType) {
            case 0:
                uri = Uri.parse(StringDecoder.decode(new byte[]{}, 86));
                break;
            case 1:
                uri = Uri.parse(StringDecoder.decode(new byte[]{}, 91) + modelName);
                break;
            case 2:
                uri = Uri.parse(StringDecryptor.decryptString(new byte[]{}, 236) + modelName);
                break;
            case 3:
                uri = Uri.parse(StringDecryptor.decryptString(new byte[]{}, 185));
                break;
            case 4:
                uri = Uri.parse(StringDecoder.decode(new byte[]{}, 128) + modelName);
                break;
            case 5:
                uri = Uri.parse(StringDecryptor.decryptString(new byte[]{}, 238));
                break;
            default:
                uri = null;
                break;
        }
        if (uri == null) {
            return null;
        }
        Cursor cursor = null;
        String value = null;
        try {
            // The null projection asks for all columns, but only the first row is read.
            cursor = context.getContentResolver().query(uri, null, null, null, null);
            if (cursor != null) {
                if (cursor.moveToNext()) {
                    // If the column is absent, getColumnIndex gives -1; the resulting exception is
                    // caught below and null is returned.
                    value = cursor.getString(cursor.getColumnIndex(StringDecryptor.decryptString(new byte[]{}, 150)));
                }
            } else {
                LogUtil.logInfo(StringDecoder.decode(new byte[]{}, 9), StringDecryptor.decryptString(new byte[]{}, 235));
            }
        } catch (Exception e) {
            LogUtil.logError(StringDecoder.decode(new byte[]{}, 200), StringDecoder.decode(new byte[]{}, 33));
        } finally {
            // Closing in finally releases the cursor on every path, including after an exception.
            if (cursor != null) {
                cursor.close();
            }
        }
        return value;
    }

    public boolean bulkInsert2(int resultType, String pkg, ContentValues[] contentValues) {
        Uri uri = null;
        // Any code other than 6 or 7 leaves uri null, so the method returns false.
        switch (resultType) {
            case 6:
                uri = Uri.parse(StringDecryptor.decryptString(new byte[]{}, 223) + pkg);
                break;
            case 7:
                uri = Uri.parse(StringDecryptor.decryptString(new byte[]{}, 181) + pkg);
                break;
        }
        if (uri == null) {
            return false;
        }
        try {
            int result = context.getContentResolver().bulkInsert(uri, contentValues);
            LogUtil.logInfo(StringDecoder.decode(new byte[]{}, 193), StringDecoder.decode(new byte[]{}, 9) + result);
            // True only when the provider reports at least one row. For example, 3 gives true and
            // 0 gives false; an exception also gives false.
            return result != 0;
        } catch (Exception e) {
            LogUtil.logError(StringDecryptor.decryptString(new byte[]{}, 151), StringDecoder.decode(new byte[]{}, 30));
        }
        return false;
    }
}
