/*
 * Stores host records (IP list, type, TTL, timestamp, status and signature) in a SQLite database
 * through Android's SQLiteOpenHelper, with a separate database file for each mode and cache key.
 * loadAll reads every row back into DnsRecord objects flagged as local. save and saveAll insert a
 * row when a record's id is -1, update by id otherwise, and write any new row id back into the
 * record. deleteAll removes rows by id, and deleteExpired removes rows against a deadline derived
 * from the config's cache time. Each operation opens the database and closes it in a finally
 * block, and exceptions are only logged, so callers get an empty list, an unchanged record or -1
 * rather than a throw.
 */
package com.vivo.httpdns.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.vivo.httpdns.config.Config;
import com.vivo.httpdns.log.HttpDnsLogger;
import com.vivo.httpdns.util.DnsUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public class DnsCacheDbHelper extends SQLiteOpenHelper {
    private static final String defaultTable = null;
    /**
     * Matches the version number the constructor passes to the superclass as a literal.
     */
    private static final int DATABASE_VERSION = 2;
    private static final String defaultColumn = null;
    /**
     * Appended to every error log message so failures can be traced to one cache; built from a
     * fixed prefix plus the mode.
     */
    private final String cacheName;

    public DnsCacheDbHelper(Context context, String mode, String cacheKey) {
        // The file name joins a fixed prefix, the mode and the cache key, each with its own
        // separator, then a fixed suffix; an empty mode or key drops that piece and its separator,
        // so each distinct pair gets its own database.
        super(context, StringDecoder.decode(new byte[]{}, 179) + (TextUtils.isEmpty(mode) ? "" : StringDecryptor.decryptString(new byte[]{}, 132) + mode) + (!TextUtils.isEmpty(cacheKey) ? StringDecoder.decode(new byte[]{}, 115) + cacheKey : "") + StringDecoder.decode(new byte[]{}, 127), null, 2);
        this.cacheName = StringDecryptor.decryptString(new byte[]{}, 154) + mode;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        try {
            // Runs a single schema statement; a failure is logged and swallowed, so the helper
            // still opens and later queries fail in their own catch blocks.
            db.execSQL(StringDecryptor.decryptString(new byte[]{}, 209));
        } catch (Exception e) {
            if (HttpDnsLogger.debugLogEnabled) {
                HttpDnsLogger.error(StringDecoder.decode(new byte[]{}, 66), StringDecoder.decode(new byte[]{}, 159) + this.cacheName, e);
            }
        }

    }

    /**
     * Returns an empty list when the table is empty or the read fails; the database is opened and
     * closed on each call.
     */
    public List<DnsRecord> loadAll() {
        List<DnsRecord> list = new ArrayList();
        SQLiteDatabase db = null;
        Cursor cursor = null;

        try {
            db = this.getReadableDatabase();
            cursor = db.query(StringDecoder.decode(new byte[]{}, 59), null, null, null, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                // moveToFirst must run before the do-while so the body reads the first row; the
                // getCount check keeps an empty cursor out of the loop.
                cursor.moveToFirst();

                do {
                    DnsRecord record = new DnsRecord();
                    // getColumnIndex returns -1 for an unknown column and the getter then throws;
                    // records already added stay in the returned list.
                    record.setRecordId(cursor.getLong(cursor.getColumnIndex(StringDecryptor.decryptString(new byte[]{}, 113))));
                    record.setHost(cursor.getString(cursor.getColumnIndex(StringDecoder.decode(new byte[]{}, 88))));
                    // IPs are kept as one joined string; DnsUtil.split reverses the DnsUtil.join
                    // used when saving.
                    record.setIps(DnsUtil.split(cursor.getString(cursor.getColumnIndex(StringDecryptor.decryptString(new byte[]{}, 123)))));
                    record.setType(cursor.getInt(cursor.getColumnIndex(StringDecoder.decode(new byte[]{}, 223))));
                    record.setTtl(cursor.getInt(cursor.getColumnIndex(StringDecoder.decode(new byte[]{}, 171))));
                    record.setTimestamp(cursor.getLong(cursor.getColumnIndex(StringDecryptor.decryptString(new byte[]{}, 227))));
                    record.setStatus(cursor.getInt(cursor.getColumnIndex(StringDecryptor.decryptString(new byte[]{}, 104))));
                    record.setSignature(cursor.getString(cursor.getColumnIndex(StringDecryptor.decryptString(new byte[]{}, 221))));
                    // Flags every record loaded here as coming from the database, as opposed to a
                    // fresh lookup.
                    record.setLocal(true);
                    list.add(record);
                } while(cursor.moveToNext());
            }
        } catch (Exception e) {
            if (HttpDnsLogger.debugLogEnabled) {
                HttpDnsLogger.error(StringDecryptor.decryptString(new byte[]{}, 215), StringDecryptor.decryptString(new byte[]{}, 73) + this.cacheName, e);
            }
        } finally {
            // The cursor is closed before the database it reads from.
            closeCursor(cursor);
            closeDatabase(db);
        }

        return list;
    }

    public void saveAll(List<DnsRecord> list) {
        SQLiteDatabase db = null;

        try {
            db = this.getWritableDatabase();
            // The whole batch runs in one transaction, so an exception on any record rolls back
            // every write in the batch.
            db.beginTransaction();
            Iterator iterator = list.iterator();

            while(iterator.hasNext()) {
                DnsRecord record = (DnsRecord)iterator.next();
                ContentValues cv = new ContentValues();
                cv.put(StringDecryptor.decryptString(new byte[]{}, 205), record.getHost());
                cv.put(StringDecryptor.decryptString(new byte[]{}, 70), DnsUtil.join(record.getIps()));
                cv.put(StringDecoder.decode(new byte[]{}, 212), record.getSignature());
                cv.put(StringDecryptor.decryptString(new byte[]{}, 191), record.getTimestamp());
                cv.put(StringDecryptor.decryptString(new byte[]{}, 58), record.getType());
                cv.put(StringDecoder.decode(new byte[]{}, 12), record.getTtl());
                cv.put(StringDecoder.decode(new byte[]{}, 234), record.getStatus());
                // -1 marks a record that has no row yet
                if (record.getRecordId() == -1L) {
                    // SQLiteDatabase.insert returns the new row id, or -1 on failure, so a failed
                    // insert leaves the record marked as unsaved and the next save tries to insert
                    // it again.
                    record.setRecordId(db.insert(StringDecryptor.decryptString(new byte[]{}, 142), (String)null, cv));
                } else {
                    // Updates by id as a bound argument; an id with no matching row changes
                    // nothing and raises no error.
                    db.update(StringDecoder.decode(new byte[]{}, 250), cv, StringDecoder.decode(new byte[]{}, 226), new String[]{String.valueOf(record.getRecordId())});
                }
            }

            // Reached only if every record was written; without it, endTransaction below rolls the
            // batch back.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            if (HttpDnsLogger.debugLogEnabled) {
                HttpDnsLogger.error(StringDecoder.decode(new byte[]{}, 120), StringDecryptor.decryptString(new byte[]{}, 235) + this.cacheName, e);
            }
        } finally {
            if (db != null) {
                // The transaction must end before the database is closed.
                endTransactionQuietly(db);
                closeDatabase(db);
            }

        }

    }

    public void deleteAll(List<DnsRecord> list) {
        SQLiteDatabase db = null;

        try {
            db = this.getWritableDatabase();
            db.beginTransaction();

            DnsRecord record;
            // The delete sits in the loop's update clause, so it runs once after each next(),
            // removing the row bound to that record's id, all inside one transaction.
            for(Iterator iterator = list.iterator(); iterator.hasNext(); db.delete(StringDecoder.decode(new byte[]{}, 8), StringDecryptor.decryptString(new byte[]{}, 68), new String[]{String.valueOf(record.getRecordId())})) {
                record = (DnsRecord)iterator.next();
            }

            db.setTransactionSuccessful();
        } catch (Exception e) {
            if (HttpDnsLogger.debugLogEnabled) {
                HttpDnsLogger.error(StringDecoder.decode(new byte[]{}, 235), StringDecoder.decode(new byte[]{}, 232) + this.cacheName, e);
            }
        } finally {
            if (db != null) {
                endTransactionQuietly(db);
                closeDatabase(db);
            }

        }

    }

    /**
     * Writes one record without an explicit transaction; the id handling matches saveAll.
     */
    public void save(DnsRecord record) {
        SQLiteDatabase db = null;

        try {
            db = this.getWritableDatabase();
            ContentValues cv = new ContentValues();
            cv.put(StringDecryptor.decryptString(new byte[]{}, 112), record.getHost());
            cv.put(StringDecoder.decode(new byte[]{}, 85), DnsUtil.join(record.getIps()));
            cv.put(StringDecryptor.decryptString(new byte[]{}, 103), record.getSignature());
            cv.put(StringDecoder.decode(new byte[]{}, 192), record.getTimestamp());
            cv.put(StringDecryptor.decryptString(new byte[]{}, 72), record.getType());
            cv.put(StringDecoder.decode(new byte[]{}, 157), record.getTtl());
            cv.put(StringDecoder.decode(new byte[]{}, 224), record.getStatus());
            // -1 marks a record that has no row yet
            if (record.getRecordId() == -1L) {
                record.setRecordId(db.insert(StringDecryptor.decryptString(new byte[]{}, 113), (String)null, cv));
            } else {
                db.update(StringDecryptor.decryptString(new byte[]{}, 253), cv, StringDecoder.decode(new byte[]{}, 182), new String[]{String.valueOf(record.getRecordId())});
            }
        } catch (Exception e) {
            if (HttpDnsLogger.debugLogEnabled) {
                HttpDnsLogger.error(StringDecoder.decode(new byte[]{}, 175), StringDecoder.decode(new byte[]{}, 185) + this.cacheName, e);
            }
        } finally {
            if (db != null) {
                closeDatabase(db);
            }

        }

    }

    /**
     * Deletes the rows older than the configured cache time; returns the number deleted or -1 on failure.
     */
    public int deleteExpired(Config config) {
        // Multiplying by TimeUnit.SECONDS.toSeconds(1), which is 1, leaves the value unchanged, so
        // the config cache time is read as seconds.
        long cacheSeconds = config.getCacheTime() * TimeUnit.SECONDS.toSeconds(1L);
        // Deadline in epoch seconds: with the clock at 10,000,000 ms (10,000 s) and a cache time
        // of 600, the deadline is 9,400.
        long deadline = System.currentTimeMillis() / 1000L - cacheSeconds;
        SQLiteDatabase db = null;

        try {
            db = this.getWritableDatabase();
            String whereClause = StringDecoder.decode(new byte[]{}, 111);
            // The deadline is the only bind argument of the where clause.
            String[] whereArgs = new String[]{String.valueOf(deadline)};
            int deleted = db.delete(StringDecoder.decode(new byte[]{}, 91), whereClause, whereArgs);
            // The finally block still closes the database after this return.
            return deleted;
        } catch (Exception e) {
            if (HttpDnsLogger.debugLogEnabled) {
                HttpDnsLogger.error(StringDecryptor.decryptString(new byte[]{}, 122), StringDecryptor.decryptString(new byte[]{}, 54) + this.cacheName, e);
            }
        } finally {
            if (db != null) {
                closeDatabase(db);
            }

        }

        // Reached only after a caught exception, so -1 marks a failure and 0 means nothing was
        // deleted.
        return -1;
    }

    /**
     * Catches Throwable so a failing close inside a caller's finally block cannot replace the
     * caller's own result or exception.
     */
    public static void closeDatabase(SQLiteDatabase db) {
        if (db != null) {
            try {
                db.close();
            } catch (Throwable e) {
                if (HttpDnsLogger.debugLogEnabled) {
                    HttpDnsLogger.error(StringDecoder.decode(new byte[]{}, 91), StringDecoder.decode(new byte[]{}, 1), e);
                }
            }
        }

    }

    /**
     * Ends the transaction without throwing; if setTransactionSuccessful was not called, this
     * rolls back the writes.
     */
    public static void endTransactionQuietly(SQLiteDatabase db) {
        if (db != null) {
            try {
                db.endTransaction();
            } catch (Throwable e) {
                if (HttpDnsLogger.debugLogEnabled) {
                    HttpDnsLogger.error(StringDecoder.decode(new byte[]{}, 57), StringDecoder.decode(new byte[]{}, 210), e);
                }
            }
        }

    }

    /**
     * Same quiet close as for the database, for cursors.
     */
    public static void closeCursor(Cursor cursor) {
        if (cursor != null) {
            try {
                cursor.close();
            } catch (Throwable e) {
                if (HttpDnsLogger.debugLogEnabled) {
                    HttpDnsLogger.error(StringDecryptor.decryptString(new byte[]{}, 228), StringDecryptor.decryptString(new byte[]{}, 132), e);
                }
            }
        }

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Runs one statement in its own transaction and then calls onCreate to rebuild the schema.
        if (oldVersion != newVersion) {
            try {
                db.beginTransaction();
                db.execSQL(StringDecoder.decode(new byte[]{}, 131));
                db.setTransactionSuccessful();
                // The transaction is ended before onCreate, so the create statement runs outside
                // it.
                db.endTransaction();
                this.onCreate(db);
            } catch (Exception e) {
                if (HttpDnsLogger.debugLogEnabled) {
                    HttpDnsLogger.error(StringDecryptor.decryptString(new byte[]{}, 242), StringDecoder.decode(new byte[]{}, 71) + this.cacheName, e);
                }
            }
        }

    }

    /**
     * SQLiteOpenHelper's default onDowngrade throws; overriding it with an empty body lets an
     * older version open the existing file unchanged.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public static class Columns {
        public static final String columnId = null;
        public static final String columnHost = null;
        public static final String columnIps = null;
        public static final String columnTtl = null;
        public static final String columnCreateTime = null;
        public static final String columnFlag = null;
        public static final String columnPriority = null;
        public static final String columnType = null;
        public static final String columnExtra = null;
        public static final String columnUpdateTime = null;
        public static final String columnRemark = null;
    }
}
