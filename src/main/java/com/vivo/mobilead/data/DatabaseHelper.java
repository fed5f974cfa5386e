/*
 * Opens a SQLite database through SQLiteOpenHelper and keeps one table whose schema is assembled
 * from decoded string pieces. The short constructors chain down to the four-argument one,
 * supplying a decoded database name, version 4 and no cursor factory. A version change in either
 * direction discards the table and its rows and rebuilds it through onCreate, and errors in
 * creating or dropping are logged rather than thrown.
 */
package com.vivo.mobilead.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.vivo.mobilead.util.LogUtil;

import app.crypto.StringDecoder;
import sdk.strings.sdk.internal.internal.TextDecoder;

public class DatabaseHelper extends SQLiteOpenHelper {
    public DatabaseHelper(Context context) {
        // Uses the application context so the helper does not keep the caller's context, such as
        // an Activity, alive.
        this(context.getApplicationContext(), StringDecoder.decode(new byte[]{}, 33));
    }

    private void createTable(SQLiteDatabase sQLiteDatabase) {
        try {
            // An SQL error is logged and swallowed here, so the caller sees no exception.
            sQLiteDatabase.execSQL(buildCreateSql(StringDecoder.decode(new byte[]{}, 243)));
        } catch (Exception e) {
            LogUtil.error(StringDecoder.decode(new byte[]{}, 8), StringDecoder.decode(new byte[]{}, 103) + e.getMessage());
        }
    }

    private void dropTable(SQLiteDatabase sQLiteDatabase) {
        try {
            sQLiteDatabase.execSQL(buildDropSql(StringDecoder.decode(new byte[]{}, 148)));
        } catch (Exception e) {
            LogUtil.error(TextDecoder.decode(new byte[]{}, 139), TextDecoder.decode(new byte[]{}, 42) + e.getMessage());
        }
    }

    @Override
    public void onCreate(SQLiteDatabase sQLiteDatabase) {
        try {
            createTable(sQLiteDatabase);
        } catch (Exception e) {
            LogUtil.error(TextDecoder.decode(new byte[]{}, 61), TextDecoder.decode(new byte[]{}, 46) + e);
        }
    }

    // The table is dropped and created again whenever the version changes.
    @Override
    public void onDowngrade(SQLiteDatabase sQLiteDatabase, int oldVersion, int newVersion) {
        // SQLiteOpenHelper calls this only when the stored version is higher; overriding it
        // replaces the default, which throws, with a rebuild.
        if (newVersion < oldVersion) {
            // The drop comes before onCreate so the create statement finds no existing table; all
            // stored rows are lost.
            dropTable(sQLiteDatabase);
            onCreate(sQLiteDatabase);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase sQLiteDatabase, int oldVersion, int newVersion) {
        // An upgrade, for example from 3 to 4, takes the same drop-and-recreate path, so no data
        // is migrated.
        if (newVersion > oldVersion) {
            dropTable(sQLiteDatabase);
            onCreate(sQLiteDatabase);
        }
    }

    public DatabaseHelper(Context context, String name) {
        // Version 4 is the schema version passed to SQLiteOpenHelper; raising it makes existing
        // databases go through onUpgrade.
        this(context, name, 4);
    }

    public DatabaseHelper(Context context, String name, int version) {
        this(context, name, null, version);
    }

    private String buildCreateSql(String tableName) {
        // The statement is a decoded prefix, the table name, then a fixed series of decoded
        // fragments joined in order, so their order must be kept.
        return StringDecoder.decode(new byte[]{}, 136) + tableName + TextDecoder.decode(new byte[]{}, 105) + StringDecoder.decode(new byte[]{}, 212) + StringDecoder.decode(new byte[]{}, 25) + StringDecoder.decode(new byte[]{}, 32) + StringDecoder.decode(new byte[]{}, 133) + TextDecoder.decode(new byte[]{}, 34) + StringDecoder.decode(new byte[]{}, 24) + StringDecoder.decode(new byte[]{}, 142) + TextDecoder.decode(new byte[]{}, 45) + TextDecoder.decode(new byte[]{}, 207) + TextDecoder.decode(new byte[]{}, 146) + TextDecoder.decode(new byte[]{}, 169) + StringDecoder.decode(new byte[]{}, 66) + TextDecoder.decode(new byte[]{}, 126) + TextDecoder.decode(new byte[]{}, 37) + StringDecoder.decode(new byte[]{}, 179) + StringDecoder.decode(new byte[]{}, 118) + StringDecoder.decode(new byte[]{}, 98) + StringDecoder.decode(new byte[]{}, 68) + TextDecoder.decode(new byte[]{}, 87) + TextDecoder.decode(new byte[]{}, 85) + StringDecoder.decode(new byte[]{}, 71) + TextDecoder.decode(new byte[]{}, 58);
    }

    private String buildDropSql(String tableName) {
        // The table name is appended directly to a decoded prefix.
        return TextDecoder.decode(new byte[]{}, 159) + tableName;
    }

    public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory cursorFactory, int version) {
        super(context, name, cursorFactory, version);
    }
}
