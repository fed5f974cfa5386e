/*
 * Queues analytics events in three SQLite tables and uploads them as gzip-compressed JSON batches
 * on a worker thread. enqueueEvent posts one event at once and, on any failure, stores it in the
 * cacheHelper table. startUpload later reads rows from that table, sends the rows whose cached
 * device values match the current device, diverts the rest to the uploadHelper table, and tries
 * postBatch's second URL before putting failed events back. retryUploadRecordsPending and
 * uploadRetryRecords run the same read, delete, post and re-insert cycle on the recordHelper and
 * uploadHelper tables. init must run before any of these, and the syncing flag set by startUpload
 * and cleared on each exit path of its worker lets only one main upload run at a time.
 */
package app.core.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.SystemClock;
import android.text.TextUtils;

import java.util.Map;

import okhttp3.Response;

import app.util3.LogUtil;
import app.util3.MmkvStore;
import app.util3.StringTable;
import app.util3.TimeSync;

import org.json.JSONArray;
import org.json.JSONObject;

import app.core.DeviceInfo;
import app.core.net.ThreadPool;
import app.core.net.SettingsStore;
import app.core.net.HttpClient;
import app.state.SessionState;
import app.analytics2.AnalyticsManager;
import app.analytics2.ReportBuilder;
import app.stats.report.SdkManager;
import app.network.http.HttpClientManager;
import app.network.http.HttpResponse;
import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public class SyncManager {

    /**
     * Shared instance, created lazily by getInstance; the worker runnables call getInstance()
     * again to reach it, so every caller works on the same helpers and the same syncing flag.
     */
    public static SyncManager syncManagerInstance;
    /**
     * 1 while a startUpload batch is in progress, otherwise 0; shouldSkipUpload refuses to start
     * another batch while it is 1.
     */
    public int syncing = 0;
    /**
     * Main pending-event table: enqueueEvent failures and retryFailedItems write here, startUpload
     * drains it, and getPendingCount reports its size.
     */
    public UserDbHelper cacheHelper;
    /**
     * Table drained by retryUploadRecordsPending; insertRecords writes its failed batches back
     * here through insertRecordRow.
     */
    public LogDbHelper recordHelper;
    /**
     * Table for rows checkDuplicate diverts and for batches retryAllRecords puts back;
     * uploadRetryRecords drains it.
     */
    public CacheDbHelper uploadHelper;

    /**
     * Returns the shared instance, creating it on the first call; the check and the assignment are
     * not synchronized.
     */
    public static SyncManager getInstance() {
        if (syncManagerInstance == null) syncManagerInstance = new SyncManager();
        return syncManagerInstance;
    }

    /**
     * Creates each helper only when it is still null, so repeated calls keep the existing
     * databases, all opened at schema version 1. It must run before the upload and count methods,
     * several of which call getWritableDatabase on these fields without a null check.
     */
    public void init(Context context) {
        if (cacheHelper == null) {
            cacheHelper = new UserDbHelper(context, StringDecoder.decode(new byte[]{}, 117),
                    null, 1);
        }
        if (recordHelper == null) {
            recordHelper = new LogDbHelper(context, StringDecoder.decode(new byte[]{}, 53),
                    null, 1);
        }
        if (uploadHelper == null) {
            uploadHelper = new CacheDbHelper(context, StringDecoder.decode(new byte[]{}, 167),
                    null, 1);
        }
    }

    /**
     * Sends a single event straight away on the pool thread instead of waiting for a batch; the
     * network call, parsing and compression all happen inside the runnable, so the caller never
     * blocks and never sees an exception.
     */
    public void enqueueEvent(String eventName, Map<String, Object> eventData) {
        ThreadPool.getInstance().execute2(new Runnable() {
            public void run() {
                try {
                    ReportBuilder reportBuilder = ReportBuilder.getInstance();
                    JSONObject requestBody = reportBuilder.buildReport();
                    // Adds the stored channel, the OS name, the synced server time and one
                    // constant decoded pair to the base report built by ReportBuilder, the same
                    // header fields the batch uploads add.
                    requestBody.put(StringDecryptor.decryptString(new byte[]{}, 186),
                            DeviceInfo.getInstance().getStoredChannel());
                    requestBody.put(StringDecoder.decode(new byte[]{}, 230),
                            DeviceInfo.getInstance().getOsName());
                    requestBody.put(StringDecoder.decode(new byte[]{}, 113),
                            TimeSync.getInstance().now().getTime());
                    requestBody.put(StringDecryptor.decryptString(new byte[]{}, 81),
                            StringDecoder.decode(new byte[]{}, 156));
                    // Writes the event name into the caller's map itself, so the map is changed
                    // after this call returns, and the copy stored on failure already carries the
                    // name.
                    eventData.put(StringDecoder.decode(new byte[]{}, 173), eventName);
                    // getJSONArray throws when the built report has no such array, which sends
                    // control to the catch block and stores the event for later.
                    JSONArray events = requestBody.getJSONArray(StringDecoder.decode(new byte[]{}, 18));
                    events.put(new JSONObject(eventData));
                    String jsonPayload = requestBody.toString();
                    LogUtil.debugTraced(StringDecryptor.decryptString(new byte[]{}, 122),
                            StringDecoder.decode(new byte[]{}, 151) + jsonPayload);
                    // The whole JSON text is gzip-compressed and posted as raw bytes to the URL
                    // held by SettingsStore.getStoredKey.
                    byte[] compressedData = SettingsStore.getInstance().gzipCompress(jsonPayload);
                    String postUrl = SettingsStore.getInstance().getStoredKey();
                    HttpResponse response = HttpClientManager.getInstance().postBytes(postUrl, compressedData);
                    String responseBody = response.getBody();
                    LogUtil.debugTraced(StringDecoder.decode(new byte[]{}, 6),
                            StringDecoder.decode(new byte[]{}, 215) + postUrl + StringDecryptor.decryptString(new byte[]{}, 45) + responseBody);
                    // The HTTP status is turned into text and compared with a decoded code; any
                    // other status skips reading the body and stores the event in cacheHelper for
                    // a later startUpload batch.
                    if (StringDecoder.decode(new byte[]{}, 108).equals(response.getStatusCode() + "")) {
                        JSONObject responseJson = new JSONObject(responseBody);
                        int statusCode = responseJson.optInt(StringDecryptor.decryptString(new byte[]{}, 140));
                        String statusMessage = responseJson.optString(StringDecoder.decode(new byte[]{}, 245));
                        // Success needs both the HTTP status and the body's own status field;
                        // optInt returns 0 when that field is missing, so a body without it counts
                        // as a failure and the event is stored.
                        if (statusCode == 200) {
                            LogUtil.debugTraced(StringDecoder.decode(new byte[]{}, 147),
                                    StringDecoder.decode(new byte[]{}, 7) + statusCode + StringDecoder.decode(new byte[]{}, 226) + statusMessage);
                        } else {
                            SyncManager.getInstance().insertUploadRow(eventName, new JSONObject(eventData).toString());
                            LogUtil.debugTraced(StringDecoder.decode(new byte[]{}, 224),
                                    StringDecryptor.decryptString(new byte[]{}, 41) + statusCode + StringDecoder.decode(new byte[]{}, 133) + statusMessage);
                        }
                    } else {
                        SyncManager.getInstance().insertUploadRow(eventName, new JSONObject(eventData).toString());
                        LogUtil.debugTraced(StringDecryptor.decryptString(new byte[]{}, 118),
                                StringDecoder.decode(new byte[]{}, 53));
                    }
                } catch (Throwable throwable) {
                    // Catches JSON, compression and network errors alike; the event is stored in
                    // cacheHelper so it is not lost, with the name already written into its map.
                    throwable.printStackTrace();
                    LogUtil.debugTraced(StringDecoder.decode(new byte[]{}, 219),
                            StringDecryptor.decryptString(new byte[]{}, 53) + throwable);
                    SyncManager.getInstance().insertUploadRow(eventName, new JSONObject(eventData).toString());
                }
            }
        });
    }

    /**
     * Resends the rows held by the recordHelper table in one batch on the pool thread. The rows
     * are deleted as soon as they are read and are only written back through insertRecords if the
     * post fails or throws.
     */
    public void retryUploadRecordsPending() {
        ThreadPool.getInstance().execute2(new Runnable() {
            public void run() {
                StringBuffer deleteIds = new StringBuffer();
                SQLiteDatabase database = recordHelper.getWritableDatabase();
                int sendCount = SettingsStore.getInstance().getIntSetting();
                // The integer setting is appended as the final term of the decoded query, so
                // changing that setting changes which rows one pass reads.
                String sql = StringDecoder.decode(new byte[]{}, 116) + sendCount;
                Cursor cursor = database.rawQuery(sql, null);
                JSONArray deletedEvents = null; // events whose rows are deleted: queued again if sending them throws
                try {
                    int count = cursor.getCount();
                    // An empty table ends the pass here; the outer finally still closes the
                    // cursor.
                    if (count == 0) {
                        LogUtil.debugTraced(StringDecoder.decode(new byte[]{}, 150),
                                StringDecoder.decode(new byte[]{}, 133));
                        return;
                    }
                    ReportBuilder reportBuilder = ReportBuilder.getInstance();
                    JSONObject requestBody = reportBuilder.buildReport();
                    requestBody.put(StringDecryptor.decryptString(new byte[]{}, 121),
                            DeviceInfo.getInstance().getStoredChannel());
                    requestBody.put(StringDecoder.decode(new byte[]{}, 204),
                            DeviceInfo.getInstance().getOsName());
                    requestBody.put(StringDecryptor.decryptString(new byte[]{}, 56),
                            TimeSync.getInstance().now().getTime());
                    // The row count is written into the request body before the rows are turned
                    // into events.
                    requestBody.put(StringDecryptor.decryptString(new byte[]{}, 99),
                            count);
                    JSONArray events = requestBody.getJSONArray(StringDecryptor.decryptString(new byte[]{}, 8));
                    // Each row adds its id to deleteIds and its stored JSON, reshaped by
                    // buildUploadJson, to the events array inside requestBody, so the same array
                    // is both sent and kept for re-insertion.
                    while (cursor.moveToNext()) {
                        int columnIndex = cursor.getColumnIndex(StringDecoder.decode(new byte[]{}, 211));
                        int id = cursor.getInt(columnIndex);
                        String rowJson = cursor.getString(cursor.getColumnIndex(StringDecryptor.decryptString(new byte[]{}, 101)));
                        events.put(buildUploadJson(requestBody, rowJson));
                        deleteIds.append(id + StringDecoder.decode(new byte[]{}, 141));
                    }
                    cursor.close();
                    if (deleteIds.length() > 0) {
                        // Every id is followed by a decoded separator; dropping the last character
                        // removes the one after the final id, so ids 4, 7 and 9 give three pieces
                        // and only two separators remain.
                        deleteIds.deleteCharAt(deleteIds.length() - 1);
                    }
                    // Rows are removed before the post is attempted; from here on the only copy of
                    // these events is the events array, which is why deletedEvents is set right
                    // after.
                    execRecordSqlStatement(deleteIds.toString());
                    deletedEvents = events;
                    String jsonPayload = requestBody.toString();
                    LogUtil.debugTraced(StringDecoder.decode(new byte[]{}, 156),
                            StringDecoder.decode(new byte[]{}, 100) + jsonPayload);
                    byte[] compressedData = SettingsStore.getInstance().gzipCompress(jsonPayload);
                    String postUrl = SettingsStore.getInstance().getStoredKey();
                    HttpResponse response = HttpClientManager.getInstance().postBytes(postUrl, compressedData);
                    String responseBody = response.getBody();
                    LogUtil.debugTraced(StringDecoder.decode(new byte[]{}, 185),
                            StringDecoder.decode(new byte[]{}, 66) + postUrl + StringDecryptor.decryptString(new byte[]{}, 87) + responseBody);
                    if (StringDecryptor.decryptString(new byte[]{}, 166).equals(response.getStatusCode() + "")) {
                        JSONObject responseJson = new JSONObject(responseBody);
                        int statusCode = responseJson.optInt(StringDecryptor.decryptString(new byte[]{}, 17));
                        String statusMessage = responseJson.optString(StringDecoder.decode(new byte[]{}, 37));
                        if (statusCode == 200) {
                            LogUtil.debugTraced(StringDecryptor.decryptString(new byte[]{}, 60),
                                    StringDecoder.decode(new byte[]{}, 45) + statusCode + StringDecoder.decode(new byte[]{}, 190) + statusMessage);
                        } else {
                            // A body status other than 200 writes every event of the batch back
                            // into recordHelper, each as a new row.
                            insertRecords(events);
                        }
                    } else {
                        insertRecords(events);
                    }
                } catch (Throwable throwable) {
                    try {
                        throwable.printStackTrace();
                        LogUtil.debug(StringDecryptor.decryptString(new byte[]{}, 73),
                                StringDecryptor.decryptString(new byte[]{}, 205) + throwable);
                        // When the exception happens before the delete, the rows are still in the
                        // table, so deletedEvents is null and nothing is written back; writing
                        // them would duplicate each row.
                        if (deletedEvents != null) {
                            insertRecords(deletedEvents);
                        }
                    } finally {
                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
        });
    }

    /**
     * Inserts one row into the uploadHelper table with the event name and payload passed as bind
     * arguments to the decoded statement. A null helper (init not yet run) only logs and drops the
     * row, and database errors are logged, not thrown.
     */
    public void insertRetryRow(String eventName, String jsonPayload) {
        LogUtil.debugTraced(StringDecryptor.decryptString(new byte[]{}, 135),
                StringDecryptor.decryptString(new byte[]{}, 122) + eventName);
        if (uploadHelper == null) {
            LogUtil.debugTraced(StringDecryptor.decryptString(new byte[]{}, 109),
                    StringDecoder.decode(new byte[]{}, 244));
            return;
        }
        try {
            uploadHelper.getWritableDatabase().execSQL(StringDecryptor.decryptString(new byte[]{}, 37),
                    new String[]{eventName, jsonPayload});
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            LogUtil.debug(StringDecoder.decode(new byte[]{}, 82),
                    throwable.getMessage());
        }
    }

    /**
     * Reshapes one stored uploadHelper row into the event sent by uploadRetryRecords: it converts
     * the stored timestamp, strips fields, and also copies five row fields into the request body
     * itself.
     */
    public JSONObject toRecordJson(JSONObject report, String rowJson) {
        JSONObject json = null;
        try {
            json = new JSONObject(rowJson);
            // optInt gives 0 for a missing field too, so rows without this field are also
            // converted.
            int consent = json.optInt(StringDecryptor.decryptString(new byte[]{}, 28));
            if (consent == 0) {
                // convert a stored elapsed-realtime stamp into wall-clock time
                long ts = json.optLong(StringDecoder.decode(new byte[]{}, 185));
                long elapsed = SystemClock.elapsedRealtime();
                // Converts only stamps that are positive and below the current elapsed time: with
                // elapsed at 500000 ms and a stamp of 440000, the event happened 60000 ms ago, so
                // the written value is the synced server time minus 60000.
                if (ts > 0 && ts < elapsed) {
                    long realTime = TimeSync.getInstance().now().getTime() - (elapsed - ts);
                    json.put(StringDecoder.decode(new byte[]{}, 134), realTime);
                }
            }
            // Two fields are dropped before the values below are read from the row.
            json.remove(StringDecoder.decode(new byte[]{}, 37));
            json.remove(StringDecoder.decode(new byte[]{}, 138));
            // These five puts go into the shared request body, not the event, so each row
            // overwrites the previous row's values and the body ends up with those of the last row
            // processed.
            report.put(StringDecryptor.decryptString(new byte[]{}, 18),
                    json.optString(StringDecryptor.decryptString(new byte[]{}, 5)));
            report.put(StringDecryptor.decryptString(new byte[]{}, 183),
                    json.optString(StringDecryptor.decryptString(new byte[]{}, 164)));
            report.put(StringDecryptor.decryptString(new byte[]{}, 165),
                    json.optString(StringDecoder.decode(new byte[]{}, 247)));
            report.put(StringDecoder.decode(new byte[]{}, 100),
                    json.optString(StringDecoder.decode(new byte[]{}, 96)));
            report.put(StringDecoder.decode(new byte[]{}, 30),
                    json.optString(StringDecryptor.decryptString(new byte[]{}, 27)));
            // Five more fields are then removed from the event before it is returned.
            json.remove(StringDecryptor.decryptString(new byte[]{}, 229));
            json.remove(StringDecryptor.decryptString(new byte[]{}, 242));
            json.remove(StringDecoder.decode(new byte[]{}, 130));
            json.remove(StringDecoder.decode(new byte[]{}, 189));
            json.remove(StringDecryptor.decryptString(new byte[]{}, 109));
            // Returns null when rowJson is not valid JSON, and the partly edited object when a
            // later step throws; the caller appends whichever comes back.
            return json;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            LogUtil.debug(StringDecryptor.decryptString(new byte[]{}, 204),
                    StringDecryptor.decryptString(new byte[]{}, 136) + throwable);
        }
        return json;
    }

    /**
     * Returns true when startUpload must not start a batch now; each check logs its reason and
     * returns, and false only comes after every check passes.
     */
    public boolean shouldSkipUpload() {
        // A batch started by startUpload is still running; syncing goes back to 0 only on that
        // batch's exit paths.
        if (syncing == 1) {
            LogUtil.debugTraced(StringDecoder.decode(new byte[]{}, 74),
                    StringDecryptor.decryptString(new byte[]{}, 136));
            return true;
        }
        if (!SettingsStore.getInstance().isNetworkAvailable(AnalyticsManager.getInstance().context)) {
            LogUtil.debugTraced(StringDecryptor.decryptString(new byte[]{}, 217),
                    StringDecoder.decode(new byte[]{}, 158));
            return true;
        }
        // Without a synced clock the timestamps cannot be converted, so this starts a server time
        // sync and skips this round; later calls proceed once synced is true.
        if (TimeSync.getInstance().synced == false) {
            TimeSync.getInstance().syncWithServer();
            LogUtil.debugTraced(StringDecryptor.decryptString(new byte[]{}, 89),
                    StringDecoder.decode(new byte[]{}, 232));
            return true;
        }
        long currentTime = System.currentTimeMillis();
        long lastActiveTime = SessionState.getInstance().lastUpdate;
        // With lastUpdate still 0, currentTime minus 0 is far above 60000 and the next test would
        // not block, so this branch separately refuses to upload while the OS name or the channel
        // is empty.
        if (lastActiveTime == 0) {
            if (TextUtils.isEmpty(DeviceInfo.getInstance().getOsName()) || TextUtils.isEmpty(DeviceInfo.getInstance().getStoredChannel())) {
                LogUtil.debugTraced(StringDecoder.decode(new byte[]{}, 47),
                        StringDecoder.decode(new byte[]{}, 236) + lastActiveTime + StringDecoder.decode(new byte[]{}, 188));
                return true;
            }
        }
        // Within 60000 ms of the last session update, a missing OS name or channel blocks the
        // upload; once the update is older than that, the upload goes ahead without them.
        if (currentTime - lastActiveTime <= 60000
                && (TextUtils.isEmpty(DeviceInfo.getInstance().getOsName()) || TextUtils.isEmpty(DeviceInfo.getInstance().getStoredChannel()))) {
            LogUtil.debugTraced(StringDecoder.decode(new byte[]{}, 161),
                    StringDecoder.decode(new byte[]{}, 6));
            return true;
        }
        // Checked last because startUpload reads cacheHelper directly; if init has not run,
        // skipping avoids using a null helper.
        if (cacheHelper == null) {
            LogUtil.debugTraced(StringDecoder.decode(new byte[]{}, 237),
                    StringDecryptor.decryptString(new byte[]{}, 81));
            return true;
        }
        return false;
    }

    /**
     * Resends the uploadHelper table in one batch on the pool thread, using toRecordJson, so the
     * request header also carries fields copied from the rows. It follows the same read, delete,
     * post and re-insert order as retryUploadRecordsPending.
     */
    public void uploadRetryRecords() {
        ThreadPool.getInstance().execute2(new Runnable() {
            public void run() {
                StringBuffer deleteIds = new StringBuffer();
                SQLiteDatabase database = uploadHelper.getWritableDatabase();
                int sendCount = SettingsStore.getInstance().getIntSetting();
                String sql = StringDecoder.decode(new byte[]{}, 125) + sendCount;
                Cursor cursor = database.rawQuery(sql, null);
                JSONArray deletedEvents = null; // events whose rows are deleted: queued again if sending them throws
                try {
                    int count = cursor.getCount();
                    if (count == 0) {
                        LogUtil.debugTraced(StringDecoder.decode(new byte[]{}, 187),
                                StringDecoder.decode(new byte[]{}, 199));
                        return;
                    }
                    ReportBuilder reportBuilder = ReportBuilder.getInstance();
                    JSONObject requestBody = reportBuilder.buildReport();
                    requestBody.put(StringDecoder.decode(new byte[]{}, 16),
                            DeviceInfo.getInstance().getStoredChannel());
                    requestBody.put(StringDecoder.decode(new byte[]{}, 89),
                            DeviceInfo.getInstance().getOsName());
                    requestBody.put(StringDecoder.decode(new byte[]{}, 74),
                            TimeSync.getInstance().now().getTime());
                    requestBody.put(StringDecryptor.decryptString(new byte[]{}, 11),
                            count);
                    JSONArray events = requestBody.getJSONArray(StringDecryptor.decryptString(new byte[]{}, 236));
                    while (cursor.moveToNext()) {
                        int columnIndex = cursor.getColumnIndex(StringDecryptor.decryptString(new byte[]{}, 65));
                        int id = cursor.getInt(columnIndex);
                        String rowJson = cursor.getString(cursor.getColumnIndex(StringDecoder.decode(new byte[]{}, 20)));
                        // toRecordJson both builds the event and overwrites fields of requestBody,
                        // so the header sent depends on the order of the rows.
                        events.put(toRecordJson(requestBody, rowJson));
                        deleteIds.append(id + StringDecryptor.decryptString(new byte[]{}, 104));
                    }
                    cursor.close();
                    if (deleteIds.length() > 0) {
                        deleteIds.deleteCharAt(deleteIds.length() - 1);
                    }
                    // The rows just read are removed from uploadHelper before posting; a failed
                    // post puts them back through retryAllRecords.
                    execUploadSql(deleteIds.toString());
                    deletedEvents = events;
                    String jsonPayload = requestBody.toString();
                    LogUtil.debugTraced(StringDecoder.decode(new byte[]{}, 247),
                            StringDecoder.decode(new byte[]{}, 16) + jsonPayload);
                    byte[] compressedData = SettingsStore.getInstance().gzipCompress(jsonPayload);
                    String postUrl = SettingsStore.getInstance().getStoredKey();
                    HttpResponse response = HttpClientManager.getInstance().postBytes(postUrl, compressedData);
                    String responseBody = response.getBody();
                    LogUtil.debugTraced(StringDecoder.decode(new byte[]{}, 37),
                            StringDecoder.decode(new byte[]{}, 149) + postUrl + StringDecoder.decode(new byte[]{}, 137) + responseBody);
                    if (StringDecoder.decode(new byte[]{}, 75).equals(response.getStatusCode() + "")) {
                        JSONObject responseJson = new JSONObject(responseBody);
                        int statusCode = responseJson.optInt(StringDecryptor.decryptString(new byte[]{}, 44));
                        String statusMessage = responseJson.optString(StringDecryptor.decryptString(new byte[]{}, 251));
                        if (statusCode == 200) {
                            LogUtil.debugTraced(StringDecryptor.decryptString(new byte[]{}, 211),
                                    StringDecryptor.decryptString(new byte[]{}, 106) + statusCode + StringDecoder.decode(new byte[]{}, 237) + statusMessage);
                        } else {
                            // A non-200 body status puts every event back into uploadHelper, each
                            // as a new row.
                            retryAllRecords(events);
                        }
                    } else {
                        retryAllRecords(events);
                    }
                } catch (Throwable throwable) {
                    try {
                        throwable.printStackTrace();
                        LogUtil.debug(StringDecoder.decode(new byte[]{}, 133),
                                StringDecryptor.decryptString(new byte[]{}, 97) + throwable);
                        // deletedEvents stays null when the error happens before the delete, so
                        // rows still in the table are not inserted a second time.
                        if (deletedEvents != null) {
                            retryAllRecords(deletedEvents);
                        }
                    } finally {
                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
        });
    }

    /**
     * Writes each event of a failed batch back into uploadHelper under one fixed decoded event
     * name, not the event's own name. A non-object element stops the loop, and the events already
     * inserted before it stay in the table.
     */
    public final void retryAllRecords(JSONArray records) {
        LogUtil.debugTraced(StringDecryptor.decryptString(new byte[]{}, 56),
                StringDecoder.decode(new byte[]{}, 46));
        try {
            for (int index = 0; index < records.length(); index++) {
                JSONObject record = records.getJSONObject(index);
                insertRetryRow(StringDecoder.decode(new byte[]{}, 62), record.toString());
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            LogUtil.debugTraced(StringDecoder.decode(new byte[]{}, 177),
                    StringDecryptor.decryptString(new byte[]{}, 172) + throwable);
        }
    }

    /**
     * Wraps the id list between a decoded prefix and suffix and runs it on the uploadHelper
     * database right after a batch is read. The list is concatenated into the statement rather
     * than bound, so callers pass only the ids built from cursor integers and separators.
     */
    public final void execUploadSql(String sql) {
        if (uploadHelper == null) {
            LogUtil.debugTraced(StringDecoder.decode(new byte[]{}, 180),
                    StringDecoder.decode(new byte[]{}, 53));
            return;
        }
        try {
            uploadHelper.getWritableDatabase().execSQL(StringDecoder.decode(new byte[]{}, 192) + sql + StringDecryptor.decryptString(new byte[]{}, 173));
            LogUtil.debugTraced(StringDecoder.decode(new byte[]{}, 131),
                    StringDecoder.decode(new byte[]{}, 27) + sql + StringDecryptor.decryptString(new byte[]{}, 152));
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            LogUtil.debug(StringDecryptor.decryptString(new byte[]{}, 81),
                    throwable.getMessage());
        }
    }

    /**
     * Inserts one row into the main cacheHelper table with the name and payload as bind arguments;
     * a null helper logs and returns, and database errors are logged, not thrown.
     */
    public void insertUploadRow(String eventName, String jsonPayload) {
        LogUtil.debugTraced(StringDecryptor.decryptString(new byte[]{}, 1),
                StringDecryptor.decryptString(new byte[]{}, 214) + eventName);
        if (cacheHelper == null) {
            LogUtil.debugTraced(StringDecryptor.decryptString(new byte[]{}, 60),
                    StringDecryptor.decryptString(new byte[]{}, 158));
            return;
        }
        try {
            cacheHelper.getWritableDatabase().execSQL(StringDecoder.decode(new byte[]{}, 248),
                    new String[]{eventName, jsonPayload});
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            LogUtil.debug(StringDecoder.decode(new byte[]{}, 201),
                    throwable.getMessage());
        }
    }

    /**
     * Runs the decoded count query on cacheHelper and returns the first column of the first row.
     * Any failure, including a null helper before init or an empty result where getInt throws,
     * returns -1.
     */
    public synchronized int getPendingCount() {
        Cursor cursor = null;
        try {
            SQLiteDatabase database = cacheHelper.getWritableDatabase();
            String sql = StringDecoder.decode(new byte[]{}, 70);
            cursor = database.rawQuery(sql, null);
            cursor.moveToFirst();
            int count = cursor.getInt(0);
            cursor.close();
            return count;
        } catch (Throwable throwable) {
            try {
                LogUtil.debug(StringDecryptor.decryptString(new byte[]{}, 64),
                        StringDecoder.decode(new byte[]{}, 130) + throwable.getMessage());
                return -1;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
    }

    /**
     * Starts one upload of the cacheHelper table unless shouldSkipUpload objects. The check and
     * the flag are set inside this synchronized method, so two concurrent calls cannot both start
     * a batch.
     */
    public synchronized void startUpload() {
        if (shouldSkipUpload()) {
            return;
        }
        // Set before the runnable is queued, so a call arriving while it waits in the pool already
        // sees 1 and skips.
        syncing = 1;
        ThreadPool.getInstance().execute2(new Runnable() {
            public void run() {
                Cursor cursor = null;
                JSONArray deletedEvents = null; // events whose rows are deleted: queued again if sending them throws
                try {
                    StringBuffer deleteIds = new StringBuffer();
                    SQLiteDatabase database = cacheHelper.getWritableDatabase();
                    int sendCount = SettingsStore.getInstance().getIntSetting();
                    String sql = StringDecryptor.decryptString(new byte[]{}, 230) + sendCount;
                    cursor = database.rawQuery(sql, null);
                    // An empty table clears the flag and returns; the finally closes the cursor.
                    int count = cursor.getCount();
                    if (count == 0) {
                        syncing = 0;
                        LogUtil.debugTraced(StringDecoder.decode(new byte[]{}, 7),
                                StringDecryptor.decryptString(new byte[]{}, 64));
                        return;
                    }
                    ReportBuilder reportBuilder = ReportBuilder.getInstance();
                    JSONObject requestBody = reportBuilder.buildReport();
                    requestBody.put(StringDecoder.decode(new byte[]{}, 41),
                            DeviceInfo.getInstance().getStoredChannel());
                    requestBody.put(StringDecoder.decode(new byte[]{}, 98),
                            DeviceInfo.getInstance().getOsName());
                    requestBody.put(StringDecryptor.decryptString(new byte[]{}, 213),
                            TimeSync.getInstance().now().getTime());
                    // This count is the number of rows read, so it can exceed the events actually
                    // sent: with 3 rows of which checkDuplicate diverts 1, it is 3 while the
                    // events array holds 2.
                    requestBody.put(StringDecryptor.decryptString(new byte[]{}, 159),
                            count);
                    JSONArray events = requestBody.getJSONArray(StringDecryptor.decryptString(new byte[]{}, 69));
                    while (cursor.moveToNext()) {
                        int columnIndex = cursor.getColumnIndex(StringDecryptor.decryptString(new byte[]{}, 89));
                        int id = cursor.getInt(columnIndex);
                        String rowJson = cursor.getString(cursor.getColumnIndex(StringDecoder.decode(new byte[]{}, 190)));
                        // Rows whose cached device values differ are copied into uploadHelper by
                        // checkDuplicate and left out of this batch.
                        boolean isDuplicate = checkDuplicate(requestBody, rowJson);
                        if (!isDuplicate) {
                            events.put(buildUploadJson(requestBody, rowJson));
                        }
                        // The id is added for diverted rows too, so they are deleted from
                        // cacheHelper and kept only in uploadHelper.
                        deleteIds.append(id + StringDecoder.decode(new byte[]{}, 126));
                    }
                    cursor.close();
                    if (deleteIds.length() > 0) {
                        deleteIds.deleteCharAt(deleteIds.length() - 1);
                    }
                    // Rows are deleted before posting; the events array is then the only copy
                    // until it is sent or written back.
                    execUploadLogSql(deleteIds.toString());
                    deletedEvents = events;
                    int eventCount = events.length();
                    // Every row was diverted, so there is nothing to post; the flag is cleared
                    // because this path never reaches postBatch or the catch.
                    if (eventCount == 0) {
                        syncing = 0;
                        LogUtil.debugTraced(StringDecryptor.decryptString(new byte[]{}, 89),
                                StringDecoder.decode(new byte[]{}, 237));
                        return;
                    }
                    String jsonPayload = requestBody.toString();
                    LogUtil.debugTraced(StringDecryptor.decryptString(new byte[]{}, 72),
                            StringDecryptor.decryptString(new byte[]{}, 82) + jsonPayload);
                    byte[] compressedData = SettingsStore.getInstance().gzipCompress(jsonPayload);
                    String postUrl = SettingsStore.getInstance().getStoredKey();
                    HttpResponse response = HttpClientManager.getInstance().postBytes(postUrl, compressedData);
                    String responseBody = response.getBody();
                    LogUtil.debugTraced(StringDecoder.decode(new byte[]{}, 201),
                            StringDecryptor.decryptString(new byte[]{}, 56) + postUrl + StringDecoder.decode(new byte[]{}, 225) + responseBody);
                    // The HTTP status is compared as text against a decoded code; any other status
                    // falls through to the second endpoint.
                    if (StringDecoder.decode(new byte[]{}, 207).equals(response.getStatusCode() + "")) {
                        JSONObject responseJson = new JSONObject(responseBody);
                        int statusCode = responseJson.optInt(StringDecryptor.decryptString(new byte[]{}, 102));
                        String statusMessage = responseJson.optString(StringDecryptor.decryptString(new byte[]{}, 243));
                        if (statusCode == 200) {
                            // The response settings are stored only when both the HTTP status and
                            // the body status field equal success; the flag is cleared afterwards.
                            saveConfig(responseJson);
                            syncing = 0;
                            LogUtil.debugTraced(StringDecoder.decode(new byte[]{}, 115),
                                    StringDecoder.decode(new byte[]{}, 10) + statusCode + StringDecoder.decode(new byte[]{}, 62) + statusMessage);
                        } else {
                            // Sends the same compressed bytes to the second URL; postBatch clears
                            // the flag and, on failure, writes the events back into cacheHelper.
                            postBatch(compressedData, events);
                        }
                    } else {
                        postBatch(compressedData, events);
                    }
                } catch (Throwable throwable) {
                    try {
                        throwable.printStackTrace();
                        // Any exception, including one from saveConfig, clears the flag so later
                        // startUpload calls are not blocked, and puts the already deleted events
                        // back into cacheHelper.
                        syncing = 0;
                        LogUtil.debug(StringDecoder.decode(new byte[]{}, 38),
                                StringDecoder.decode(new byte[]{}, 71) + throwable);
                        if (deletedEvents != null) {
                            retryFailedItems(deletedEvents);
                        }
                    } finally {
                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
        });
    }

    // rows cached with values that differ from the current device's are stored for retry instead of being sent
    public final boolean checkDuplicate(JSONObject report, String rowJson) {
        try {
            // Compares two cached values against DeviceInfo's countryCode and screenDensity; true
            // means the row was copied to uploadHelper and must not be sent in this batch.
            JSONObject json = new JSONObject(rowJson);
            String deviceModel = DeviceInfo.getInstance().countryCode;
            String cachedModel = json.optString(StringDecryptor.decryptString(new byte[]{}, 62));
            String deviceType = DeviceInfo.getInstance().screenDensity;
            String cachedType = json.optString(StringDecryptor.decryptString(new byte[]{}, 55));
            // getString throws when this field is absent, so such a row ends in the catch and
            // returns false, meaning it is sent normally.
            String eventName = json.getString(StringDecryptor.decryptString(new byte[]{}, 233));
            // A row without either cached value is treated as matching and sent.
            if (TextUtils.isEmpty(cachedModel) || TextUtils.isEmpty(cachedType)) {
                return false;
            }
            if (TextUtils.equals(deviceModel, cachedModel) && TextUtils.equals(deviceType, cachedType)) {
                return false;
            }
            // The row is copied under its own event name into uploadHelper before returning true;
            // startUpload still deletes it from cacheHelper.
            insertRetryRow(eventName, rowJson);
            return true;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            LogUtil.debugTraced(StringDecoder.decode(new byte[]{}, 56),
                    StringDecryptor.decryptString(new byte[]{}, 71) + throwable);
        }
        return false;
    }

    /**
     * Reshapes one stored row into the event sent by startUpload and retryUploadRecordsPending: it
     * converts an elapsed-time stamp into synced wall time and removes seven fields, leaving the
     * request body untouched.
     */
    public JSONObject buildUploadJson(JSONObject report, String rowJson) {
        JSONObject json = null;
        try {
            json = new JSONObject(rowJson);
            int consent = json.optInt(StringDecoder.decode(new byte[]{}, 19));
            if (consent == 0) {
                // convert a stored elapsed-realtime stamp into wall-clock time
                long ts = json.optLong(StringDecoder.decode(new byte[]{}, 41));
                long elapsed = SystemClock.elapsedRealtime();
                // The same guard as toRecordJson: a stamp of 0, or one not below the current
                // elapsed time, leaves the row unchanged; otherwise the value is server time minus
                // (elapsed minus stamp).
                if (ts > 0 && ts < elapsed) {
                    long realTime = TimeSync.getInstance().now().getTime() - (elapsed - ts);
                    json.put(StringDecoder.decode(new byte[]{}, 176), realTime);
                }
            }
            json.remove(StringDecryptor.decryptString(new byte[]{}, 111));
            json.remove(StringDecoder.decode(new byte[]{}, 48));
            json.remove(StringDecoder.decode(new byte[]{}, 59));
            json.remove(StringDecoder.decode(new byte[]{}, 116));
            json.remove(StringDecryptor.decryptString(new byte[]{}, 250));
            json.remove(StringDecoder.decode(new byte[]{}, 121));
            json.remove(StringDecoder.decode(new byte[]{}, 205));
            // Returns null when rowJson is not valid JSON, and the partly edited object if a later
            // step throws.
            return json;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            LogUtil.debug(StringDecoder.decode(new byte[]{}, 17),
                    StringDecryptor.decryptString(new byte[]{}, 61) + throwable);
        }
        return json;
    }

    /**
     * Runs the id list wrapped in a decoded prefix and suffix on cacheHelper; startUpload calls it
     * right after reading the rows so they leave the table before the post. Errors are logged and
     * swallowed, so a failed delete leaves the rows to be read again.
     */
    public void execUploadLogSql(String sql) {
        if (cacheHelper == null) {
            LogUtil.debugTraced(StringDecoder.decode(new byte[]{}, 170),
                    StringDecryptor.decryptString(new byte[]{}, 195));
            return;
        }
        try {
            cacheHelper.getWritableDatabase().execSQL(StringDecoder.decode(new byte[]{}, 110) + sql + StringDecryptor.decryptString(new byte[]{}, 80));
            LogUtil.debugTraced(StringDecoder.decode(new byte[]{}, 255),
                    StringDecoder.decode(new byte[]{}, 22) + sql + StringDecryptor.decryptString(new byte[]{}, 33));
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            LogUtil.debug(StringDecryptor.decryptString(new byte[]{}, 6),
                    throwable.getMessage());
        }
    }

    /**
     * Stores settings from a successful batch response. Each of the first three MMKV keys is
     * written only while it is still empty, so the first response that carries a value fixes it
     * and later responses cannot change it.
     */
    public void saveConfig(JSONObject responseJson) {
        LogUtil.debugTraced(StringDecoder.decode(new byte[]{}, 112),
                StringDecoder.decode(new byte[]{}, 87));
        String zone0Key = StringTable.sixthString;
        String zone0Value = MmkvStore.getString(zone0Key, "");
        // An empty stored value, including the "" default for a missing key, lets the response
        // value in; an empty response value writes nothing.
        if (TextUtils.isEmpty(zone0Value)) {
            String serverTimestamp = responseJson.optString(StringDecoder.decode(new byte[]{}, 10));
            if (!TextUtils.isEmpty(serverTimestamp)) {
                MmkvStore.putString(zone0Key, serverTimestamp);
                LogUtil.debugTraced(StringDecryptor.decryptString(new byte[]{}, 167),
                        StringDecoder.decode(new byte[]{}, 81) + serverTimestamp);
            }
        }
        String serverTime2Key = StringTable.fifthString;
        String serverTime2Value = MmkvStore.getString(serverTime2Key, "");
        if (TextUtils.isEmpty(serverTime2Value)) {
            String timeZone = responseJson.optString(StringDecoder.decode(new byte[]{}, 62));
            if (!TextUtils.isEmpty(timeZone)) {
                MmkvStore.putString(serverTime2Key, timeZone);
                LogUtil.debugTraced(StringDecoder.decode(new byte[]{}, 154),
                        StringDecoder.decode(new byte[]{}, 119) + timeZone);
            }
        }
        String appZoneKey = StringTable.seventhString;
        String appZoneValue = MmkvStore.getString(appZoneKey, "");
        if (TextUtils.isEmpty(appZoneValue)) {
            String appVersion = responseJson.optString(StringDecoder.decode(new byte[]{}, 35));
            if (!TextUtils.isEmpty(appVersion)) {
                MmkvStore.putString(appZoneKey, appVersion);
                LogUtil.debugTraced(StringDecryptor.decryptString(new byte[]{}, 156),
                        StringDecryptor.decryptString(new byte[]{}, 47) + appVersion);
            }
        }
        boolean isFlagSet = SettingsStore.getInstance().isFlagSet();
        // The report below runs only while SettingsStore's flag is unset and both response fields
        // are non-empty; it stores an int and a boolean under decoded keys and reports through
        // SdkManager with status 0.
        if (!isFlagSet) {
            String packageName = responseJson.optString(StringDecryptor.decryptString(new byte[]{}, 252));
            String configId = responseJson.optString(StringDecryptor.decryptString(new byte[]{}, 70));
            if (!TextUtils.isEmpty(packageName) && !TextUtils.isEmpty(configId)) {
                MmkvStore.putInt(StringDecoder.decode(new byte[]{}, 7), 1);
                SdkManager.getSharedInstance().reportStatus(packageName, configId, 0);
                MmkvStore.putBoolean(StringDecryptor.decryptString(new byte[]{}, 189), true);
                LogUtil.debugTraced(StringDecoder.decode(new byte[]{}, 164),
                        StringDecoder.decode(new byte[]{}, 214) + configId + StringDecryptor.decryptString(new byte[]{}, 162) + packageName);
            }
        }
    }

    /**
     * Second attempt for a batch the main endpoint rejected: posts the same compressed bytes
     * through HttpClient to the URL from getCachedValue. Every path clears syncing, and any status
     * other than 200 or any exception writes the events back into cacheHelper.
     */
    public void postBatch(byte[] compressedData, JSONArray events) {
        try {
            String postUrl = SettingsStore.getInstance().getCachedValue();
            Response response = HttpClient.getInstance().post3(postUrl, compressedData);
            int code = response.code();
            if (code == 200) {
                syncing = 0;
                LogUtil.debugTraced(StringDecryptor.decryptString(new byte[]{}, 20),
                        StringDecryptor.decryptString(new byte[]{}, 73));
            } else {
                LogUtil.debugTraced(StringDecryptor.decryptString(new byte[]{}, 68),
                        StringDecoder.decode(new byte[]{}, 16) + code + StringDecoder.decode(new byte[]{}, 142) + response.message());
                syncing = 0;
                retryFailedItems(events);
            }
        } catch (Throwable throwable) {
            syncing = 0;
            throwable.printStackTrace();
            LogUtil.debugTraced(StringDecryptor.decryptString(new byte[]{}, 168),
                    StringDecoder.decode(new byte[]{}, 77) + throwable);
            retryFailedItems(events);
        }
    }

    /**
     * Inserts one row into recordHelper with bind arguments; a null helper logs and returns, and
     * database errors are logged, not thrown.
     */
    public void insertRecordRow(String eventName, String jsonPayload) {
        LogUtil.debugTraced(StringDecoder.decode(new byte[]{}, 229),
                StringDecoder.decode(new byte[]{}, 149) + eventName);
        if (recordHelper == null) {
            LogUtil.debugTraced(StringDecryptor.decryptString(new byte[]{}, 116),
                    StringDecryptor.decryptString(new byte[]{}, 198));
            return;
        }
        try {
            recordHelper.getWritableDatabase().execSQL(StringDecryptor.decryptString(new byte[]{}, 61),
                    new String[]{eventName, jsonPayload});
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            LogUtil.debug(StringDecryptor.decryptString(new byte[]{}, 188),
                    throwable.getMessage());
        }
    }

    /**
     * Runs the id list between a decoded prefix and suffix on recordHelper after
     * retryUploadRecordsPending reads those rows; errors are logged and swallowed, leaving the
     * rows in place.
     */
    public final void execRecordSqlStatement(String sql) {
        if (recordHelper == null) {
            LogUtil.debugTraced(StringDecoder.decode(new byte[]{}, 236),
                    StringDecryptor.decryptString(new byte[]{}, 45));
            return;
        }
        try {
            recordHelper.getWritableDatabase().execSQL(StringDecryptor.decryptString(new byte[]{}, 40) + sql + StringDecryptor.decryptString(new byte[]{}, 222));
            LogUtil.debugTraced(StringDecoder.decode(new byte[]{}, 216),
                    StringDecoder.decode(new byte[]{}, 188) + sql + StringDecoder.decode(new byte[]{}, 217));
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            LogUtil.debug(StringDecoder.decode(new byte[]{}, 186),
                    throwable.getMessage());
        }
    }

    /**
     * Writes each event of a failed recordHelper batch back through insertRecordRow under one
     * fixed decoded name; the loop stops at the first non-object element, keeping the ones already
     * inserted.
     */
    public final void insertRecords(JSONArray failedEvents) {
        LogUtil.debugTraced(StringDecoder.decode(new byte[]{}, 141),
                StringDecryptor.decryptString(new byte[]{}, 107));
        try {
            for (int index = 0; index < failedEvents.length(); index++) {
                JSONObject event = failedEvents.getJSONObject(index);
                insertRecordRow(StringDecoder.decode(new byte[]{}, 50), event.toString());
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            LogUtil.debugTraced(StringDecoder.decode(new byte[]{}, 73),
                    StringDecoder.decode(new byte[]{}, 175) + throwable);
        }
    }

    /**
     * Writes each event of a failed startUpload batch back into cacheHelper through
     * insertUploadRow under one fixed decoded name, so the next startUpload reads them again; a
     * non-object element stops the loop.
     */
    public void retryFailedItems(JSONArray failedEvents) {
        LogUtil.debugTraced(StringDecryptor.decryptString(new byte[]{}, 217),
                StringDecryptor.decryptString(new byte[]{}, 179));
        try {
            for (int index = 0; index < failedEvents.length(); index++) {
                JSONObject event = failedEvents.getJSONObject(index);
                insertUploadRow(StringDecryptor.decryptString(new byte[]{}, 172), event.toString());
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            LogUtil.debugTraced(StringDecoder.decode(new byte[]{}, 29),
                    StringDecryptor.decryptString(new byte[]{}, 65) + throwable);
        }
    }
}
