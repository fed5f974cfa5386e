/*
 * Central event tracker: a lazily created singleton runs an ordered start-up sequence across
 * settings, time sync, database sync and heartbeat components, then takes events through
 * trackEvent. Each event is first screened by filterEvent, trimmed, enriched in place by
 * fillCommonFields, and then buffered in SettingsStore until init has succeeded. After that it is
 * either enqueued as a realtime event or written as an upload row, with an upload started once 30
 * rows are pending. Activity pause and resume callbacks share foregroundStartTime to measure how
 * long IBase activities were visible and report that duration.
 */
package app.analytics2;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.android.hgj.base.IBase;
import com.rentatec.agh.xxy.wqe.xxx.Utils;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import app.core.DeviceInfo;
import app.core.db.SyncManager;
import app.core.settings.SettingsStore;
import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;
import app.registry.impl.IconAgent;
import app.util3.LogUtil;
import app.util3.MmkvStore;
import app.util3.TimeSync;

import org.json.JSONObject;

/**
 * Lifecycle hooks inherited from IconAgent forward to the activity and application handlers below.
 */
public class AnalyticsManager extends IconAgent {
    /**
     * Created lazily by getInstance; there is no other creation path in this class.
     */
    public static AnalyticsManager instance;
    public Context context;
    /**
     * Becomes true only after every step in init completes, and it also decides whether trackEvent
     * buffers or records an event.
     */
    public boolean initialized = false;
    /**
     * Zero means no visit is being timed; otherwise it holds the synced time in milliseconds at
     * which the current visit started.
     */
    public long foregroundStartTime = 0;

    /**
     * The first call creates the instance and later calls return that same object.
     */
    public static AnalyticsManager getInstance() {
        if (instance == null) {
            instance = new AnalyticsManager();
        }
        return instance;
    }

    @Override
    public void init(Context context) {
        // A completed init makes later calls no-ops, but a failed one leaves the flag false, so
        // calling init again reruns the whole sequence.
        if (initialized) return;
        LogUtil.logDebug(StringDecryptor.decryptString(new byte[]{}, 175), StringDecoder.decode(new byte[]{}, 116));
        this.context = context;
        try {
            // The steps run in a fixed order, and any throw stops the rest and skips setting
            // initialized.
            initStore();
            SettingsStore.getInstance().putIntValue(StringDecryptor.decryptString(new byte[]{}, 65), 0);
            ConfigManager.getInstance().uploadDeviceInfo();
            TimeSync.getInstance().syncWithServer();
            SyncManager.getInstance().init(context);
            DeviceInfo.getInstance().collectInfo();
            app.core.sdk.tracking.attribution.SettingsStore.getInstance().loadFromPrefs();
            HeartbeatScheduler.getInstance().start();
            SettingsStore.getInstance().loadCache();
            SettingsStore.getInstance().loadExtras();
            SyncManager.getInstance().retryUploadRecordsPending();
            // Set last so that a partial start-up never counts as initialized.
            initialized = true;
        } catch (Throwable e) {
            e.printStackTrace();
            LogUtil.logDebug(StringDecryptor.decryptString(new byte[]{}, 51), StringDecryptor.decryptString(new byte[]{}, 152) + e);
        }
    }

    public void initStore() {
        SettingsStore.getInstance().touchLastActive();
    }

    /**
     * Null or empty input is returned unchanged; anything else loses leading and trailing
     * whitespace.
     */
    public final String trimString(String str) {
        try {
            if (!TextUtils.isEmpty(str)) {
                return str.trim();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return str;
    }

    /**
     * Writes straight into the caller's map, overwriting any existing values under the same keys,
     * and adds the event name, a synced timestamp, a random UUID, device and app identifiers and a
     * time-sync flag.
     */
    public void fillCommonFields(String event, Map<String, Object> properties) {
        properties.put(StringDecoder.decode(new byte[]{}, 103), event);
        properties.put(StringDecoder.decode(new byte[]{}, 93), TimeSync.getInstance().now().getTime());
        properties.put(StringDecoder.decode(new byte[]{}, 33), UUID.randomUUID().toString());
        properties.put(StringDecryptor.decryptString(new byte[]{}, 50),
                SettingsStore.getInstance().putIfNotEmpty(StringDecoder.decode(new byte[]{}, 11), 1));
        properties.put(StringDecryptor.decryptString(new byte[]{}, 125),
                SettingsStore.getInstance().putIfNotEmpty(StringDecryptor.decryptString(new byte[]{}, 141), 1));
        properties.put(StringDecryptor.decryptString(new byte[]{}, 212), TimeSync.getInstance().synced ? 1 : 0);
        properties.put(StringDecoder.decode(new byte[]{}, 200),
                MmkvStore.getString(StringDecoder.decode(new byte[]{}, 239), ""));
        properties.put(StringDecryptor.decryptString(new byte[]{}, 0), TimeSync.getInstance().elapsedRealtime());
        properties.put(StringDecoder.decode(new byte[]{}, 60), Utils.getSystemDeviceId());
        properties.put(StringDecryptor.decryptString(new byte[]{}, 174), Utils.getMacAddress());
        properties.put(StringDecoder.decode(new byte[]{}, 152), Utils.getVersionName());
        properties.put(StringDecoder.decode(new byte[]{}, 211), Utils.getChannel());
        properties.put(StringDecryptor.decryptString(new byte[]{}, 193), Utils.getAltChannel());

        // Extras are merged last, so an extra whose key matches a common field replaces that
        // field's value.
        HashMap<String, Object> extra = SettingsStore.getInstance().extras;
        if (extra != null && extra.size() > 0) {
            LogUtil.logDebug(StringDecoder.decode(new byte[]{}, 178), StringDecryptor.decryptString(new byte[]{}, 147) + extra);
            properties.putAll(extra);
        }
    }

    /**
     * A true result means the event is not stored normally, either because reporting status is 0,
     * or because of the app-id and listing check, or because the event belongs to a counted list.
     */
    public boolean filterEvent(String event, Map<String, Object> properties) {
        if (SettingsStore.getInstance().getReportStatus() == 0) {
            LogUtil.logDebug(StringDecoder.decode(new byte[]{}, 95), StringDecoder.decode(new byte[]{}, 36));
            return true;
        }

        String savedAppId = MmkvStore.getString(StringDecoder.decode(new byte[]{}, 206), "");

        String currentAppId = StringDecoder.decode(new byte[]{}, 67);
        // Drops the event only when the saved id equals the constant id and ConfigManager does not
        // list the event.
        if (currentAppId.equals(savedAppId) && !ConfigManager.getInstance().isListed(event)) {
            LogUtil.logDebug(
                    StringDecoder.decode(new byte[]{}, 75),
                    event + StringDecryptor.decryptString(new byte[]{}, 60)
                            + savedAppId + StringDecryptor.decryptString(new byte[]{}, 90));
            return true;
        }

        // Any list type other than -1 sends the event to countEvent instead of storage, which
        // still makes this method return true.
        int listType = ConfigManager.getInstance().getListType(event);
        if (listType != -1) {
            LogUtil.logDebug(
                    StringDecoder.decode(new byte[]{}, 107),
                    StringDecoder.decode(new byte[]{}, 118)
                            + event + StringDecoder.decode(new byte[]{}, 238) + properties);
            ConfigManager.getInstance().countEvent(listType, event, properties);
            return true;
        }

        return false;
    }

    /**
     * Events that ConfigManager excludes go to SyncManager's event queue, and true tells the
     * caller to skip the upload-row insert.
     */
    public final boolean tryTrackRealtime(String event, Map<String, Object> properties) {
        if (ConfigManager.getInstance().isExcluded(event)) {
            SyncManager.getInstance().enqueueEvent(event, properties);
            return true;
        }
        return false;
    }

    public void setUserId(String userId) {
        SettingsStore.getInstance().importSettings(userId);
    }

    public void saveUserId(String userId) {
        MmkvStore.putString(StringDecryptor.decryptString(new byte[]{}, 175), userId);
    }

    /**
     * Synchronized so that enrichment, recording and the pending-count check for one event do not
     * interleave with another call.
     */
    public synchronized void trackEvent(String event, Map<String, Object> properties) {
        try {
            if (filterEvent(event, properties)) {
                return;
            }

            // Filtering runs on the untrimmed name, and only later steps see the trimmed one.
            event = trimString(event);

            // A null map is replaced so that fillCommonFields always has a map to write into.
            if (properties == null) {
                properties = new HashMap<String, Object>();
            }

            fillCommonFields(event, properties);

            // Before init has succeeded, the fully enriched event is handed to
            // SettingsStore.addRecord rather than to SyncManager.
            if (!initialized) {
                SettingsStore.getInstance().addRecord(event, properties);
                return;
            }

            app.core.sdk.tracking.attribution.SettingsStore.getInstance().handleCallback(event, properties);

            if (!tryTrackRealtime(event, properties)) {
                SyncManager.getInstance().insertUploadRow(event, new JSONObject(properties).toString());
            }

            // For example, 29 pending rows wait for more events, while the 30th triggers
            // startUpload.
            if (SyncManager.getInstance().getPendingCount() >= 30) {
                SyncManager.getInstance().startUpload();
            }
        } catch (Throwable e) {
            e.printStackTrace();
            LogUtil.debugTraced(StringDecryptor.decryptString(new byte[]{}, 221), StringDecryptor.decryptString(new byte[]{}, 218) + e);
        }
    }

    public void trackLocalEvent(String source, HashMap<String, String> data) {
        SettingsStore.getInstance().sendEvent(source, data);
    }

    public void setUserProperties(Map<String, Object> properties) {
        SettingsStore.getInstance().mergeExtras(properties);
    }

    /**
     * Skips filterEvent and fillCommonFields, writes the map as a record row and immediately
     * retries pending record uploads.
     */
    public void trackAndFlush(String event, HashMap<String, Object> properties) {
        SyncManager.getInstance().insertRecordRow(event, new JSONObject(properties).toString());
        SyncManager.getInstance().retryUploadRecordsPending();
    }

    /**
     * Also skips filtering and enrichment, going straight to SyncManager's event queue.
     */
    public void trackSessionEvent(String event, HashMap<String, Object> properties) {
        SyncManager.getInstance().enqueueEvent(event, properties);
    }

    /**
     * Unlike the direct helpers above, this goes through trackEvent, so the built record is
     * filtered and enriched.
     */
    public void trackStatus(int status, String event, String label) {
        HashMap<String, Object> record = app.core.sdk.tracking.attribution.SettingsStore.getInstance().buildRecord(status, event, label);
        trackEvent(StringDecryptor.decryptString(new byte[]{}, 115), record);
    }

    public void flushSessions() {
        HeartbeatScheduler.getInstance().flushPendingRecords();
    }

    public void initWithApplication(Application application) {
        ConfigManager.getInstance().refreshConfig();
        SettingsStore.getInstance().loadSessions();
    }

    @Override
    public void onAppCreate(Application application) {
        initWithApplication(application);
    }

    @Override
    public void onResume(Activity activity) {
        onActivityResume(activity);
    }

    @Override
    public void onPause(Activity activity) {
        onActivityPause(activity);
    }

    /**
     * Only IBase activities are timed, and each of their pauses starts an upload even when no
     * duration is reported.
     */
    public void onActivityPause(Activity activity) {
        LogUtil.logDebug(StringDecoder.decode(new byte[]{}, 71), StringDecryptor.decryptString(new byte[]{}, 220) + activity.getLocalClassName());
        if (activity instanceof IBase) {
            LogUtil.logDebug(StringDecryptor.decryptString(new byte[]{}, 3), StringDecoder.decode(new byte[]{}, 119) + foregroundStartTime);
            synchronized (this) {
                if (foregroundStartTime > 0) {
                    // compute visit duration in milliseconds
                    int duration = (int) (TimeSync.getInstance().now().getTime() - foregroundStartTime);
                    // Cleared so that a second pause without a matching resume reports nothing.
                    foregroundStartTime = 0;

                    // A zero or negative difference, as when the synced clock moved back, is not
                    // reported.
                    if (duration > 0) {
                        // Save page visit time from onActivityResume to onActivityPause
                        app.core.sdk.tracking.attribution.SettingsStore.getInstance().reportEvent(duration);
                    }
                }
            }

            SyncManager.getInstance().startUpload();
        }
    }

    /**
     * The start is only set when it is zero, so repeated resumes keep the earliest start until a
     * pause clears it.
     */
    public void onActivityResume(Activity activity) {
        LogUtil.logDebug(StringDecoder.decode(new byte[]{}, 123), StringDecryptor.decryptString(new byte[]{}, 150) + activity.getLocalClassName());
        if ((activity instanceof IBase)) {
            if (foregroundStartTime == 0) {
                foregroundStartTime = TimeSync.getInstance().now().getTime();
            }
        }
    }
    /**
     * Starts timing like onActivityResume, but with no activity type check.
     */
    public void onAppForeground(){
        TimeSync.getInstance().now().getTime();
        if (foregroundStartTime == 0) {
            foregroundStartTime = TimeSync.getInstance().now().getTime();
        }
    }

    /**
     * The write happens only while the read key still returns its default of 0.
     */
    public void recordFirstOpenTime() {
        long openTime = MmkvStore.getLong(StringDecryptor.decryptString(new byte[]{}, 23), 0);
        if (openTime == 0) {
            MmkvStore.putLong(StringDecoder.decode(new byte[]{}, 225), TimeSync.getInstance().now().getTime());
        }
    }

    /**
     * The threshold is 86,400,000 ms, so one branch is taken once a full day has passed since the
     * stored time. An absent value reads as 0, which makes the difference the whole current time.
     */
    public String getDailyState() {
        long current = TimeSync.getInstance().now().getTime();
        long openTime = MmkvStore.getLong(StringDecryptor.decryptString(new byte[]{}, 72), 0);

        if (current - openTime >= 24 * 60 * 60 * 1000) {
            return StringDecoder.decode(new byte[]{}, 73);
        } else {
            return StringDecryptor.decryptString(new byte[]{}, 141);
        }
    }

}
