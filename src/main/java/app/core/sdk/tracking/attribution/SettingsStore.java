/*
 * Keeps attribution identifiers (a session token, channel, device and user values) and a JSON
 * array of link records in static fields, persisting each change through MmkvStore. Incoming
 * callback maps reach the fields through handleCallback, which routes them either to a token-only
 * update or to applyCallbackMap. loadFromPrefs restores the fields from storage. reportEvent
 * gathers the non-empty fields, prunes expired records and sends everything as one analytics
 * event. Every instance shares the same static state.
 */
package app.core.sdk.tracking.attribution;

import android.os.Build;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import app.analytics2.AnalyticsManager;
import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;
import app.util3.LogUtil;
import app.util3.MmkvStore;
import app.util3.TimeSync;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All data lives in static fields, so the singleton and any other instance read and write the same
 * values.
 */
public class SettingsStore {

    public static String sessionToken = "";
    public static String deviceId = "";
    public static String channelId = "";
    public static String userId = "";
    /**
     * Null until a stored array is loaded or the first link record arrives; each element is a
     * JSONObject with four string fields.
     */
    public static JSONArray records;
    /**
     * Set once removeExpiredRecords has done its pass, so pruning happens at most once per
     * process.
     */
    public static boolean expiryChecked;
    public static SettingsStore instance;

    public static SettingsStore getInstance() {
        // Created lazily on the first call and reused afterwards.
        if (instance == null) {
            instance = new SettingsStore();
        }
        return instance;
    }

    /**
     * Each of the three blocks below is independent, so one map can update the token, one typed
     * identifier and a link record together; a ClassCastException from a non-String value ends the
     * method at that point, keeping the updates already made.
     */
    public static void applyCallbackMap(Map<String, Object> params) {
        try {
            if (params.containsKey(StringDecoder.decode(new byte[]{}, 243))) {
                String token = (String) params.get(StringDecoder.decode(new byte[]{}, 184));
                sessionToken = token;
                putIfNotEmpty(StringDecoder.decode(new byte[]{}, 239), sessionToken);
            }
            if (params.containsKey(StringDecoder.decode(new byte[]{}, 145))) {
                String type = (String) params.get(StringDecoder.decode(new byte[]{}, 87));
                String val = (String) params.get(StringDecoder.decode(new byte[]{}, 92));
                // The type value picks which of the three identifiers receives the value; an
                // unmatched type changes nothing.
                if (TextUtils.equals(StringDecryptor.decryptString(new byte[]{}, 148), type)) {
                    channelId = val;
                    putIfNotEmpty(StringDecoder.decode(new byte[]{}, 230), channelId);
                } else if (TextUtils.equals(StringDecoder.decode(new byte[]{}, 27), type)) {
                    deviceId = val;
                    putIfNotEmpty(StringDecryptor.decryptString(new byte[]{}, 119), deviceId);
                } else if (TextUtils.equals(StringDecryptor.decryptString(new byte[]{}, 74), type)) {
                    userId = val;
                    putIfNotEmpty(StringDecoder.decode(new byte[]{}, 27), userId);
                }
            }
            if (params.containsKey(StringDecoder.decode(new byte[]{}, 45))) {
                String url = (String) params.get(StringDecoder.decode(new byte[]{}, 214));
                String siteId = "";
                String subId = "";
                String clickId = "";
                if (params.containsKey(StringDecryptor.decryptString(new byte[]{}, 105)))
                    siteId = (String) params.get(StringDecoder.decode(new byte[]{}, 154));
                if (params.containsKey(StringDecoder.decode(new byte[]{}, 234)))
                    subId = (String) params.get(StringDecoder.decode(new byte[]{}, 11));
                if (params.containsKey(StringDecryptor.decryptString(new byte[]{}, 52)))
                    clickId = (String) params.get(StringDecoder.decode(new byte[]{}, 88));
                // Merge by key: a stored record whose matching field equals url is overwritten in
                // place and the loop stops at the first match, so later duplicates stay untouched;
                // otherwise a new record is appended.
                boolean isNew = true;
                if (records != null && records.length() > 0) {
                    for (int i = 0; i < records.length(); i++) {
                        JSONObject rec = (JSONObject) records.get(i);
                        if (rec.has(StringDecryptor.decryptString(new byte[]{}, 12))) {
                            String storedId = rec.getString(StringDecoder.decode(new byte[]{}, 122));
                            if (TextUtils.equals(storedId, url)) {
                                rec.put(StringDecryptor.decryptString(new byte[]{}, 162), url);
                                rec.put(StringDecryptor.decryptString(new byte[]{}, 253), siteId);
                                rec.put(StringDecryptor.decryptString(new byte[]{}, 5), subId);
                                rec.put(StringDecryptor.decryptString(new byte[]{}, 184), clickId);
                                isNew = false;
                                break;
                            }
                        }
                    }
                } else if (records == null) {
                    records = new JSONArray();
                }
                if (isNew) {
                    JSONObject entry = new JSONObject();
                    entry.put(StringDecryptor.decryptString(new byte[]{}, 179), url);
                    entry.put(StringDecoder.decode(new byte[]{}, 205), siteId);
                    entry.put(StringDecoder.decode(new byte[]{}, 64), subId);
                    entry.put(StringDecoder.decode(new byte[]{}, 25), clickId);
                    records.put(entry);
                }
                // The whole array is stored again as one JSON string after every update.
                putIfNotEmpty(StringDecryptor.decryptString(new byte[]{}, 231), records.toString());
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Null or empty values are never written, so storage keeps its earlier value even when the
     * static field has just been cleared.
     */
    public static void putIfNotEmpty(String key, String value) {
        if (!TextUtils.isEmpty(value)) {
            MmkvStore.putString(key, value);
        }
    }

    // Runs once, after the synced clock is set; drops records whose stored date parts are earlier than the current ones.
    public static void removeExpiredRecords() {
        // A zero time means the synced clock is not ready yet; this returns before the flag is
        // set, so a later call can still prune.
        if (TimeSync.getInstance().now().getTime() == 0L) return;
        if (expiryChecked) return;
        // The flag is set before the empty check, so a call with no records still uses up the
        // single pass.
        expiryChecked = true;
        if (records == null || records.length() <= 0) return;
        for (int i = 0; i < records.length(); i++) {
            try {
                JSONObject entry = (JSONObject) records.get(i);
                if (entry.has(StringDecryptor.decryptString(new byte[]{}, 190))) {
                    String expiry = entry.getString(StringDecryptor.decryptString(new byte[]{}, 194));
                    String[] expParts = expiry.split(StringDecoder.decode(new byte[]{}, 85));
                    Date now = new Date(TimeSync.getInstance().now().getTime());
                    SimpleDateFormat sdf = new SimpleDateFormat(StringDecoder.decode(new byte[]{}, 92));
                    String[] nowParts = sdf.format(now).split(StringDecryptor.decryptString(new byte[]{}, 43));
                    boolean expired = false;
                    // The parts are compared field by field with the first part most significant;
                    // for example, now [5, 3, 1] against stored [5, 2, 9] is equal in the first
                    // part and greater in the second, so the record counts as expired.
                    if (Integer.parseInt(nowParts[0]) > Integer.parseInt(expParts[0]))
                        expired = true;
                    else if (Integer.parseInt(nowParts[0]) == Integer.parseInt(expParts[0])) {
                        if (Integer.parseInt(nowParts[1]) > Integer.parseInt(expParts[1]))
                            expired = true;
                        else if (Integer.parseInt(nowParts[1]) == Integer.parseInt(expParts[1])) {
                            if (Integer.parseInt(nowParts[2]) > Integer.parseInt(expParts[2]))
                                expired = true;
                        }
                    }
                    if (expired) {
                        // JSONArray.remove exists only from API 19, so older devices keep expired
                        // records.
                        if (Build.VERSION.SDK_INT >= 19) {
                            records.remove(i);
                            // Stepping back keeps the element that shifted into slot i from being
                            // skipped.
                            i--;
                        }
                    }
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }

    public void loadFromPrefs() {
        sessionToken = MmkvStore.getString(StringDecryptor.decryptString(new byte[]{}, 138), "");
        channelId = MmkvStore.getString(StringDecryptor.decryptString(new byte[]{}, 63), "");
        deviceId = MmkvStore.getString(StringDecryptor.decryptString(new byte[]{}, 37), "");
        userId = MmkvStore.getString(StringDecryptor.decryptString(new byte[]{}, 143), "");
        String stored = MmkvStore.getString(StringDecoder.decode(new byte[]{}, 88), "");
        // An empty or unparsable stored string leaves records as it was, usually null.
        if (stored.length() > 0) {
            try {
                records = new JSONArray(stored);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public HashMap<String, Object> buildRecord(int siteId, String url, String clickParam) {
        HashMap<String, Object> rec = new HashMap<>();
        // siteId is stored as a boxed Integer, while the other two values are strings.
        rec.put(StringDecoder.decode(new byte[]{}, 88), siteId);
        rec.put(StringDecoder.decode(new byte[]{}, 137), url);
        rec.put(StringDecryptor.decryptString(new byte[]{}, 12), clickParam);
        return rec;
    }

    /**
     * The parameter shadows the static field, so this.channelId reads the stored static value
     * rather than the argument.
     */
    public void reportEvent(int channelId) {
        LogUtil.logDebug(StringDecryptor.decryptString(new byte[]{}, 33), StringDecryptor.decryptString(new byte[]{}, 214));
        HashMap<String, Object> map = new HashMap<>();
        map.put(StringDecryptor.decryptString(new byte[]{}, 238), channelId + "");
        if (!TextUtils.isEmpty(sessionToken)) map.put(StringDecryptor.decryptString(new byte[]{}, 42), sessionToken);
        if (!TextUtils.isEmpty(this.channelId)) map.put(StringDecryptor.decryptString(new byte[]{}, 165), this.channelId);
        if (!TextUtils.isEmpty(deviceId)) map.put(StringDecryptor.decryptString(new byte[]{}, 239), deviceId);
        if (!TextUtils.isEmpty(userId)) map.put(StringDecryptor.decryptString(new byte[]{}, 240), userId);
        // Expired records are pruned before the array is attached, and the array is left out
        // entirely if pruning empties it.
        if (records != null && records.length() > 0) {
            removeExpiredRecords();
            if (records.length() > 0) {
                map.put(StringDecoder.decode(new byte[]{}, 153), records.toString());
            }
        }
        HashMap extras = app.core.sdk.tracking.net.ExtraParamsHolder.getInstance().extras;
        if (extras != null && extras.size() > 0) {
            // Extras are merged last, so any key they share with the fields above replaces that
            // field's value.
            map.putAll(extras);
            LogUtil.logDebug(StringDecoder.decode(new byte[]{}, 169), StringDecoder.decode(new byte[]{}, 48) + extras.size());
        }
        AnalyticsManager.getInstance().trackEvent(StringDecoder.decode(new byte[]{}, 35), map);
    }

    /**
     * One source can only update the session token; the two others pass the full map to
     * applyCallbackMap. Any other source is ignored.
     */
    public void handleCallback(String source, Map<String, Object> params) {
        if (TextUtils.equals(StringDecoder.decode(new byte[]{}, 203), source)) {
            if (params.containsKey(StringDecryptor.decryptString(new byte[]{}, 255))) {
                String token = (String) params.get(StringDecoder.decode(new byte[]{}, 74));
                sessionToken = token;
                putIfNotEmpty(StringDecryptor.decryptString(new byte[]{}, 142), sessionToken);
            }
        }
        if (TextUtils.equals(StringDecryptor.decryptString(new byte[]{}, 41), source) || TextUtils.equals(StringDecoder.decode(new byte[]{}, 71), source)) {
            applyCallbackMap(params);
        }
    }
}
