/*
 * Opens the SQLite database of events waiting for upload. A new file gets the events table from
 * EventTable, and onUpgrade does nothing, so a version bump keeps the old schema.
 */
package app.core.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** The database of events waiting for upload. */
public class UserDbHelper extends SQLiteOpenHelper {

    public UserDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        EventTable.create(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
