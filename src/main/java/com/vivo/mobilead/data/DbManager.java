/*
 * Stores ad records in a local SQLite table through a lazily created singleton. init builds the
 * database helper and a background HandlerThread. saveRecord, updateStatus and deleteRecord post
 * their work to that thread, so writes run one at a time in posting order, while loadRecords
 * queries on the caller's thread. Every database use goes through the synchronized openDatabase
 * and closeDatabase pair, which share one SQLiteDatabase guarded by a reference count. A saved
 * record carries its insert row id in its duration field, and later update and delete calls match
 * rows on that value.
 */
package com.vivo.mobilead.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.vivo.mobilead.util.LogUtil;
import com.vivo.mobilead.util.threads.SafeRunnable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import app.crypto.StringCipher;
import app.crypto.StringDecoder;

public class DbManager {
    /**
     * Volatile so that the double-checked locking in getInstance never hands out a partly
     * constructed instance to another thread.
     */
    private static volatile DbManager instance;
    private DatabaseHelper dbHelper;
    /**
     * Shared connection, set by the first successful opener and cleared when the reference count
     * drops back to zero.
     */
    private SQLiteDatabase db;
    /**
     * Number of current users of db; openDatabase increments it and closeDatabase decrements it,
     * so every open must be paired with one close.
     */
    private AtomicInteger count = new AtomicInteger();
    private HandlerThread thread;
    /**
     * Bound to the background thread's looper; stays null until init runs, and the three write
     * methods silently do nothing while it is null.
     */
    private Handler handler;

    public static DbManager getInstance() {
        // The unsynchronized check skips the lock once the instance exists; the second check
        // inside the lock stops two racing threads from each creating one.
        if (instance == null) {
            synchronized (DbManager.class) {
                if (instance == null) {
                    instance = new DbManager();
                }
            }
        }
        return instance;
    }

    // Reference-counted: only the first opener obtains the writable database.
    private synchronized SQLiteDatabase openDatabase() {
        // Without init this returns null and leaves the count untouched; callers still call
        // closeDatabase, which also returns early on a null helper, so the count stays balanced.
        if (dbHelper == null) {
            LogUtil.e(StringCipher.decrypt(new byte[]{}, 137), StringDecoder.decode(new byte[]{}, 35));
            return null;
        }
        // Only the 0 to 1 transition opens the database; for example a second concurrent caller
        // moves the count from 1 to 2 and reuses the same db.
        if (count.incrementAndGet() == 1) {
            try {
                db = dbHelper.getWritableDatabase();
            } finally {
                // If getWritableDatabase throws, db stays null, so the increment is undone and the
                // next caller tries to open again; the exception still reaches the caller.
                if (db == null) {
                    count.decrementAndGet();
                }
            }
        }
        return db;
    }

    public synchronized void init(Context context) {
        // The application context lets the helper outlive whatever component called init.
        dbHelper = new DatabaseHelper(context.getApplicationContext());
        thread = new HandlerThread(StringCipher.decrypt(new byte[]{}, 186));
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    /**
     * Runs synchronously on the calling thread and returns an empty or partial list instead of
     * throwing when any Exception occurs.
     */
    public List<AdRecord> loadRecords() {
        List<AdRecord> adRecordList = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = queryCursor(openDatabase());
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    int limit = cursor.getInt(cursor.getColumnIndexOrThrow(StringCipher.decrypt(new byte[]{}, 1)));
                    // A negative stored limit is replaced by 5 and the record gets one more than
                    // the limit: stored -3 gives count 6, stored 2 gives count 3.
                    if (limit < 0) {
                        limit = 5;
                    }
                    int count = limit + 1;
                    long createTime = cursor.getLong(cursor.getColumnIndexOrThrow(StringCipher.decrypt(new byte[]{}, 163)));
                    String requestId = cursor.getString(cursor.getColumnIndexOrThrow(StringDecoder.decode(new byte[]{}, 241)));
                    String content = cursor.getString(cursor.getColumnIndexOrThrow(StringDecoder.decode(new byte[]{}, 30)));
                    long duration = cursor.getLong(cursor.getColumnIndexOrThrow(StringCipher.decrypt(new byte[]{}, 130)));
                    int resultCount = cursor.getInt(cursor.getColumnIndexOrThrow(StringDecoder.decode(new byte[]{}, 36)));
                    String slotId = cursor.getString(cursor.getColumnIndexOrThrow(StringDecoder.decode(new byte[]{}, 89)));
                    String title = cursor.getString(cursor.getColumnIndexOrThrow(StringDecoder.decode(new byte[]{}, 196)));
                    String summary = cursor.getString(cursor.getColumnIndexOrThrow(StringCipher.decrypt(new byte[]{}, 145)));
                    int sortIndex = cursor.getInt(cursor.getColumnIndexOrThrow(StringCipher.decrypt(new byte[]{}, 223)));
                    int status = cursor.getInt(cursor.getColumnIndexOrThrow(StringDecoder.decode(new byte[]{}, 127)));
                    AdRecord adRecord = new AdRecord(content, requestId, createTime, resultCount, count, duration);
                    adRecord.setSlotId(slotId);
                    adRecord.setTitle(title);
                    adRecord.setSummary(summary);
                    adRecord.setSortIndex(sortIndex);
                    adRecord.setStatus(status);
                    adRecordList.add(adRecord);
                }
            } else {
                LogUtil.b(StringCipher.decrypt(new byte[]{}, 148), StringDecoder.decode(new byte[]{}, 87));
            }
            // The cursor is closed before closeDatabase, so the shared database is never closed
            // while this cursor is still open.
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                    LogUtil.b(StringDecoder.decode(new byte[]{}, 91), StringDecoder.decode(new byte[]{}, 125), e);
                }
            }
        } catch (Exception e2) {
            LogUtil.b(StringCipher.decrypt(new byte[]{}, 153), StringDecoder.decode(new byte[]{}, 87), e2);
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e3) {
                    LogUtil.b(StringDecoder.decode(new byte[]{}, 91), StringDecoder.decode(new byte[]{}, 125), e3);
                }
            }
        } catch (Throwable th) {
            // Errors that are not Exceptions still close the cursor and release the database
            // reference before being rethrown.
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e4) {
                    LogUtil.b(StringCipher.decrypt(new byte[]{}, 161), StringDecoder.decode(new byte[]{}, 229), e4);
                }
            }
            closeDatabase();
            throw th;
        }
        // Releases the reference taken by openDatabase on both the normal and the caught-Exception
        // paths.
        closeDatabase();
        LogUtil.a(StringDecoder.decode(new byte[]{}, 15), StringCipher.decrypt(new byte[]{}, 22) + adRecordList.size());
        return adRecordList;
    }

    private Cursor queryCursor(SQLiteDatabase db) {
        StringBuffer stringBuffer = new StringBuffer();
        // The selection is built from three fixed fragments and has no bound arguments, so it
        // selects the same rows on every call.
        stringBuffer.append(StringDecoder.decode(new byte[]{}, 230)).append(StringCipher.decrypt(new byte[]{}, 115)).append(StringCipher.decrypt(new byte[]{}, 89));
        return db.query(StringDecoder.decode(new byte[]{}, 138), null, stringBuffer.toString(), null, null, null, null);
    }

    /**
     * Returns at once; the insert happens later on the background thread, after any work posted
     * before it.
     */
    public void saveRecord(final AdRecord adRecord) {
        if (handler == null) {
            return;
        }
        handler.post(new SafeRunnable() {
            @Override
            public void safelyRun() {
                String startTime = StringCipher.decrypt(new byte[]{}, 57) + System.currentTimeMillis();
                LogUtil.e(StringDecoder.decode(new byte[]{}, 129), startTime);
                // The null check runs inside the task, so a null record is still posted and then
                // does nothing.
                if (adRecord == null) {
                    return;
                }
                SQLiteDatabase sqLiteDatabase = null;
                long rowId = -1;
                try {
                    LogUtil.e(StringDecoder.decode(new byte[]{}, 20), StringDecoder.decode(new byte[]{}, 139) + adRecord.getContent() + StringDecoder.decode(new byte[]{}, 124) + adRecord.getRequestId() + StringCipher.decrypt(new byte[]{}, 119) + adRecord.getSummary());
                    sqLiteDatabase = DbManager.this.openDatabase();
                    ContentValues contentValues = DbManager.this.toContentValues(adRecord);
                    // insert returns -1 on a failed insert, and that value is then stored on the
                    // record like a real row id.
                    rowId = sqLiteDatabase.insert(StringDecoder.decode(new byte[]{}, 219), null, contentValues);
                    // The row id is kept in the duration field; updateStatus and deleteRecord
                    // append getDuration to their where clauses to find this row again.
                    adRecord.setDuration(rowId);
                    String endTime = StringDecoder.decode(new byte[]{}, 144) + System.currentTimeMillis();
                    LogUtil.e(StringCipher.decrypt(new byte[]{}, 2), endTime);
                } catch (Exception e) {
                    LogUtil.b(StringCipher.decrypt(new byte[]{}, 27), StringCipher.decrypt(new byte[]{}, 178) + e);
                } finally {
                    // Runs even when the insert throws, so the reference count returns to its
                    // earlier value.
                    DbManager.this.closeDatabase();
                }
            }
        });
    }

    /**
     * Changes only the one column set from getCount, on the row whose key equals the record's
     * duration value.
     */
    public void updateStatus(final AdRecord adRecord) {
        if (handler == null) {
            return;
        }
        handler.post(new SafeRunnable() {
            @Override
            public void safelyRun() {
                if (adRecord == null) {
                    return;
                }
                SQLiteDatabase db = null;
                int resultCount = 0;
                try {
                    LogUtil.a(StringDecoder.decode(new byte[]{}, 201), StringDecoder.decode(new byte[]{}, 130) + adRecord.getContent() + StringCipher.decrypt(new byte[]{}, 15) + adRecord.getRequestId() + StringCipher.decrypt(new byte[]{}, 244) + adRecord.getDuration() + StringDecoder.decode(new byte[]{}, 241) + adRecord.getCount());
                    db = DbManager.this.openDatabase();
                    ContentValues values = new ContentValues();
                    values.put(StringDecoder.decode(new byte[]{}, 240), Integer.valueOf(adRecord.getCount()));
                    // The long key is appended straight into the where clause, and no selection
                    // arguments are passed.
                    String whereClause = StringCipher.decrypt(new byte[]{}, 53) + adRecord.getDuration();
                    resultCount = db.update(StringDecoder.decode(new byte[]{}, 80), values, whereClause, null);
                    // Logs whether at least one row matched the key.
                    LogUtil.a(StringDecoder.decode(new byte[]{}, 192), StringDecoder.decode(new byte[]{}, 106) + adRecord.getDuration() + StringDecoder.decode(new byte[]{}, 101) + (resultCount > 0));
                } catch (Exception e) {
                    LogUtil.b(StringDecoder.decode(new byte[]{}, 190), StringDecoder.decode(new byte[]{}, 169) + e);
                } finally {
                    DbManager.this.closeDatabase();
                }
            }
        });
    }

    /**
     * Deletion runs on the same thread as saveRecord, so a delete posted after a save always sees
     * that save's insert.
     */
    public void deleteRecord(final AdRecord adRecord) {
        if (handler == null) {
            return;
        }
        handler.post(new SafeRunnable() {
            @Override
            public void safelyRun() {
                if (adRecord == null) {
                    return;
                }
                SQLiteDatabase database = null;
                int resultCount = 0;
                try {
                    LogUtil.a(StringDecoder.decode(new byte[]{}, 197), StringCipher.decrypt(new byte[]{}, 251) + adRecord.getContent() + StringDecoder.decode(new byte[]{}, 218) + adRecord.getRequestId() + StringCipher.decrypt(new byte[]{}, 240) + adRecord.getDuration() + StringDecoder.decode(new byte[]{}, 149) + adRecord.getCount());
                    database = DbManager.this.openDatabase();
                    ContentValues values = new ContentValues();
                    values.put(StringCipher.decrypt(new byte[]{}, 9), 2);
                    String whereClause = StringCipher.decrypt(new byte[]{}, 59) + adRecord.getDuration();
                    resultCount = database.delete(StringCipher.decrypt(new byte[]{}, 235), whereClause, null);
                    LogUtil.a(StringCipher.decrypt(new byte[]{}, 205), StringDecoder.decode(new byte[]{}, 68) + adRecord.getDuration() + StringDecoder.decode(new byte[]{}, 164) + (resultCount > 0));
                } catch (Exception e) {
                    LogUtil.b(StringDecoder.decode(new byte[]{}, 64), StringCipher.decrypt(new byte[]{}, 22) + e);
                } finally {
                    DbManager.this.closeDatabase();
                }
            }
        });
    }

    /**
     * Builds the insert values; any null returned by a getter is written as SQL NULL.
     */
    private ContentValues toContentValues(AdRecord adRecord) {
        ContentValues values = new ContentValues();
        String content = adRecord.getContent();
        values.put(StringCipher.decrypt(new byte[]{}, 166), content);
        Integer type = adRecord.getType();
        values.put(StringCipher.decrypt(new byte[]{}, 154), type);
        Long createTime = adRecord.getCreateTime();
        values.put(StringDecoder.decode(new byte[]{}, 24), createTime);
        Integer count = adRecord.getCount();
        values.put(StringCipher.decrypt(new byte[]{}, 58), count);
        String requestId = adRecord.getRequestId();
        values.put(StringDecoder.decode(new byte[]{}, 40), requestId);
        String slotId = adRecord.getSlotId();
        values.put(StringCipher.decrypt(new byte[]{}, 21), slotId);
        String title = adRecord.getTitle();
        values.put(StringDecoder.decode(new byte[]{}, 150), title);
        Integer sortIndex = adRecord.getSortIndex();
        values.put(StringDecoder.decode(new byte[]{}, 186), sortIndex);
        Integer status = adRecord.getStatus();
        values.put(StringCipher.decrypt(new byte[]{}, 145), status);
        // A null or empty summary is left out entirely, so that column keeps the table default on
        // insert.
        if (!TextUtils.isEmpty(adRecord.getSummary())) {
            String summary = adRecord.getSummary();
            values.put(StringCipher.decrypt(new byte[]{}, 240), summary);
        }
        return values;
    }

    // Releases one reference; the database is closed when the last user releases it.
    private synchronized void closeDatabase() {
        if (dbHelper == null) {
            LogUtil.e(StringCipher.decrypt(new byte[]{}, 70), StringCipher.decrypt(new byte[]{}, 114));
            return;
        }
        // A null db means nothing is currently open, so the count is not decremented here.
        if (db == null) {
            LogUtil.e(StringDecoder.decode(new byte[]{}, 149), StringDecoder.decode(new byte[]{}, 47));
            return;
        }
        try {
            // The last release closes the connection and clears db so the next openDatabase
            // reopens it; any exception from close is swallowed.
            if (count.decrementAndGet() == 0) {
                db.close();
                db = null;
            }
        } catch (Exception e) {
        }
    }
}
