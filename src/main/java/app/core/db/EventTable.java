package app.core.db;

import android.database.sqlite.SQLiteDatabase;

/** The one table of each event database: a row id, the event's name and its JSON. */
final class EventTable {

    static void create(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS events (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, data TEXT)");
    }
}
