/*
 * Reads one string value from a content provider, or inserts or deletes rows through one, using
 * the stored Context's ContentResolver. In each method an integer type picks the base URI, and for
 * some types the table name is appended to it. A type the method does not handle returns false or
 * null without touching the resolver. Each resolver call runs inside a try block, so a failure is
 * logged and reported as false or null rather than thrown.
 */
package org.dranetix.com.vivo.identifier;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public class DataBaseOperation {

    private static final String uriKindA = null;
    private static final String uriKindB = null;
    private static final String uriKindC = null;
    private static final String uriKindD = null;
    private static final String uriKindE = null;
    private static final String uriKindF = null;
    private static final String uriKindG = null;
    private static final String uriKindH = null;
    private static final String uriKindI = null;
    private static final String uriKindJ = null;

    private static final int uriTypeZero = 0;
    private static final int uriTypeOne = 1;
    private static final int uriTypeTwo = 2;
    private static final int uriTypeThree = 3;
    private static final int uriTypeFour = 4;
    private static final int uriTypeFive = 5;
    private static final int uriTypeSix = 6;
    private static final int uriTypeSeven = 7;

    private static final String logTag = null;

    /**
     * Kept for the life of the object; all three methods get their ContentResolver from it.
     */
    private Context context;

    public DataBaseOperation(Context context) {
        this.context = context;
    }

    /**
     * Accepts only types 6 and 7; both append tableName to their base URI. Returns true when
     * bulkInsert reports at least one inserted row.
     */
    public boolean insertValues(int typeValue, String tableName, ContentValues[] values) {
        Uri uri = null;

        if (typeValue == uriTypeSix) {
            uri = Uri.parse(StringDecryptor.decrypt(new byte[]{}, 7) + tableName);
        } else if (typeValue == uriTypeSeven) {
            uri = Uri.parse(StringDecoder.decode(new byte[]{}, 105) + tableName);
        } else {
            return false;
        }

        try {
            int ret = context.getContentResolver().bulkInsert(uri, values);
            Log.d(StringDecryptor.decrypt(new byte[]{}, 165), StringDecoder.decode(new byte[]{}, 247) + ret);
            // Zero inserted rows is treated as a failure, the same as a thrown exception.
            if (ret == 0) {
                return false;
            } else {
                return true;
            }
        } catch (Exception e) {
            Log.e(StringDecoder.decode(new byte[]{}, 104), StringDecryptor.decrypt(new byte[]{}, 34));
        }

        // Reached only after bulkInsert throws and the error is logged.
        return false;
    }

    /**
     * Accepts types 0 to 5 and returns null for any other type. Types 0, 3 and 5 ignore tableName,
     * while 1, 2 and 4 append it to the base URI.
     */
    public String queryValue(int typeValue, String tableName) {
        Uri uri = null;
        Cursor cursor = null;
        String result = null;
        if (typeValue == uriTypeZero) {
            uri = Uri.parse(StringDecoder.decode(new byte[]{}, 244));
        } else if (typeValue == uriTypeOne) {
            uri = Uri.parse(StringDecoder.decode(new byte[]{}, 235) + tableName);
        } else if (typeValue == uriTypeTwo) {
            uri = Uri.parse(StringDecoder.decode(new byte[]{}, 40) + tableName);
        } else if (typeValue == uriTypeThree) {
            uri = Uri.parse(StringDecryptor.decrypt(new byte[]{}, 55));
        } else if (typeValue == uriTypeFour) {
            uri = Uri.parse(StringDecryptor.decrypt(new byte[]{}, 185) + tableName);
        } else if (typeValue == uriTypeFive) {
            uri = Uri.parse(StringDecoder.decode(new byte[]{}, 103));
        } else {
            return result;
        }

        try {
            // Passing null for projection, selection and sort order asks the provider for every
            // column and row.
            cursor = context.getContentResolver().query(uri, null, null, null, null);
        } catch (Exception e) {
            // A failed query is logged like a failed read
            Log.e(StringDecryptor.decrypt(new byte[]{}, 60), StringDecryptor.decrypt(new byte[]{}, 30));
            return null;
        }

        try {
            if (cursor != null) {
                // Only the first row is read, so an empty cursor leaves result null. If the named
                // column is absent, getColumnIndex gives -1 and getString throws; the catch below
                // logs this and result stays null.
                if (cursor.moveToNext()) {
                    result = cursor.getString(cursor.getColumnIndex(StringDecryptor.decrypt(new byte[]{}, 197)));
                }
            } else {
                Log.d(StringDecryptor.decrypt(new byte[]{}, 106), StringDecryptor.decrypt(new byte[]{}, 29));
            }
        } catch (Exception e) {
            Log.e(StringDecryptor.decrypt(new byte[]{}, 60), StringDecryptor.decrypt(new byte[]{}, 30));
        } finally {
            // The cursor is closed whether the read succeeded or threw.
            if (cursor != null) {
                cursor.close();
            }
        }

        return result;
    }

    /**
     * Accepts only type 6. The clause and arg values are passed as the two selection arguments,
     * which fill placeholders in the decoded where string. Returns true when at least one row was
     * deleted.
     */
    public boolean deleteRows(int typeValue, String tableName, String clause, String arg) {
        Uri uri = null;

        if (typeValue == uriTypeSix) {
            uri = Uri.parse(StringDecoder.decode(new byte[]{}, 93) + tableName);
        } else {
            return false;
        }

        try {
            int ret = context.getContentResolver().delete(uri, StringDecryptor.decrypt(new byte[]{}, 40), new String[] { clause, arg });
            Log.d(StringDecryptor.decrypt(new byte[]{}, 224), StringDecoder.decode(new byte[]{}, 64) + ret);
            // As in insertValues, a count of zero is reported as false.
            if (ret == 0) {
                return false;
            } else {
                return true;
            }
        } catch (Exception e) {
            Log.e(StringDecoder.decode(new byte[]{}, 77), StringDecryptor.decrypt(new byte[]{}, 118));
        }

        return false;
    }
}
