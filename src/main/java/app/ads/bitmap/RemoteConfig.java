/*
 * Holds remote ad settings in public static fields and fills them from two sources. scheduleFetch
 * posts a task that, seven seconds later, reads the raw JSON body held by the SDK's remote config.
 * It copies top-level integers, strings and 0/1 flags into the fields, then parses four of those
 * string fields (apiBase, cacheKey, bootstrapUrl, proxyHost) as nested JSON objects to fill more
 * fields. registerConfigListener subscribes to SdkManager events and, when the main ad slot
 * reports READY, sets sessionActive, autoRefresh and enabledFlag by comparing ConfigStore values
 * with expected strings. Each setter returns the value it stored, and each step logs under
 * configName; the nested blocks read fields the top-level setters have just written, so that order
 * must be kept.
 */
package app.ads.bitmap;

import android.text.TextUtils;

import com.config.ConfigStore;

import app.splash.overlay.ConfigManager;
import app.stats.report.AdSlot;
import app.stats.report.AdState;
import app.stats.report.SdkManager;
import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;
import app.util3.LogUtil;
import app.util3.UiThread;

import org.json.JSONObject;

public class RemoteConfig {

    /**
     * Filled only from the nested object whose JSON text sits in cacheKey, so it stays empty until
     * that object parses.
     */
    public static String logFilePath = "";

    /**
     * serverUrl and fallbackUrl come from the cacheKey object, while userAgent is read straight
     * from the top-level config body.
     */
    public static String serverUrl = "";
    public static String userAgent = "";
    public static String fallbackUrl = "";
    /**
     * The only string field with no initial value, so getApiBase returns null until scheduleFetch
     * runs; after a parse it holds at least "" because it is read with an explicit "" default, and
     * TextUtils.isEmpty treats both null and "" as empty.
     */
    public static String apiBase;

    /**
     * pageTitle comes from the cacheKey object; strictMode is a top-level 0/1 flag where any
     * nonzero number means true.
     */
    public static String pageTitle = "";
    public static boolean strictMode = false;

    /**
     * levelCode comes from the proxyHost object, token and appSecret are top-level strings,
     * cacheKey holds raw JSON text that is parsed a second time, and channelId comes from the
     * apiBase object with -1 both initially and when its key is missing.
     */
    public static int levelCode = 0;
    public static String token = "";
    public static String cacheKey = "";
    public static String appSecret = "";
    public static int channelId = -1;

    /**
     * Mixed sources: gatewayId, syncInterval, pendingState, retryDelayMillis, expireTime and
     * expiryMillis are top-level and become 0 when absent; timeoutSeconds, retryCount and
     * lastSyncId come from the bootstrapUrl object and maxRetries from the top level, all four
     * defaulting to -1 when absent. Because they start at 0, a value of 0 in those four means no
     * parse has set them, while -1 means a parse ran but the key was missing.
     */
    public static int gatewayId = 0;
    public static int syncInterval = 0;
    public static int pendingState = 0;
    public static int timeoutSeconds = 0;
    public static int maxRetries = 0;
    public static int retryDelayMillis = 0;
    public static int expireTime = 0;
    public static int retryCount = 0;
    public static int expiryMillis = 0;
    public static int lastSyncId = 0;

    /**
     * All four default to -1 when their key is missing but start at 0: batchSize and channelGroup
     * are top-level, cacheSize comes from the bootstrapUrl object and dailyLimit from the
     * proxyHost object.
     */
    public static int batchSize = 0;
    public static int cacheSize = 0;
    public static int dailyLimit = 0;
    public static int channelGroup = 0;

    /**
     * autoRefresh, sessionActive and enabledFlag are set only by the listener in
     * registerConfigListener; flag, debugEnabled and verboseLogging are set by scheduleFetch.
     * versionCode and batchCount come from the apiBase object and hold -1 both before parsing and
     * when their keys are missing.
     */
    public static boolean autoRefresh = false;
    public static boolean flag = false;
    public static boolean debugEnabled = false;
    public static boolean sessionActive = false;
    public static boolean verboseLogging = false;
    public static boolean enabledFlag = false;
    public static int versionCode = -1;
    public static int batchCount = -1;

    /**
     * sampleRate is top-level; pollInterval and lastUpdate come from the proxyHost object, which
     * starts as the raw JSON text in proxyHost; statusCode comes from the apiBase object with -1
     * as both the initial value and the default.
     */
    public static int sampleRate = 0;
    public static int lastUpdate = 0;
    public static int pollInterval = 0;
    public static String proxyHost = "";
    public static int statusCode = -1;

    /**
     * bootstrapUrl holds raw JSON text that scheduleFetch parses again; retryDelay is top-level
     * and, unlike the -1 defaults near it, is read with optInt's default of 0.
     */
    public static String bootstrapUrl = "";
    public static int retryDelay = 0;

    // Log tag used for all config output
    public static String configName = "XFounConfig";

    /**
     * Each setter in this class writes the static field and returns its argument, so a call can
     * also be used as an expression.
     */
    public static String setBootstrapUrl(String bootstrapUrl) {
        RemoteConfig.bootstrapUrl = bootstrapUrl;
        return bootstrapUrl;
    }

    public static int getLevelCode() {
        return levelCode;
    }

    public static int getChannelId() {
        return channelId;
    }

    public static String getCacheKey() {
        return cacheKey;
    }

    public static String getAppSecret() {
        return appSecret;
    }

    public static String getUserAgent() {
        return userAgent;
    }

    public static String setCacheKey(String cacheKey) {
        RemoteConfig.cacheKey = cacheKey;
        return cacheKey;
    }

    public static int setExpireTime(int expireTime) {
        RemoteConfig.expireTime = expireTime;
        return expireTime;
    }

    public static String setAppSecret(String appSecret) {
        RemoteConfig.appSecret = appSecret;
        return appSecret;
    }

    public static int setPendingState(int pendingState) {
        RemoteConfig.pendingState = pendingState;
        return pendingState;
    }

    public static int getSyncInterval() {
        return syncInterval;
    }

    public static int getExpiryMillis() {
        return expiryMillis;
    }

    public static int setExpiryMillis(int expiryMillis) {
        RemoteConfig.expiryMillis = expiryMillis;
        return expiryMillis;
    }

    public static int setGatewayId(int gatewayId) {
        RemoteConfig.gatewayId = gatewayId;
        return gatewayId;
    }

    public static boolean isDebugEnabled() {
        return debugEnabled;
    }

    public static boolean setDebugEnabled(boolean debugEnabled) {
        RemoteConfig.debugEnabled = debugEnabled;
        return debugEnabled;
    }

    public static boolean isFlag() {
        return flag;
    }

    public static boolean setFlag(boolean flag) {
        RemoteConfig.flag = flag;
        return flag;
    }

    public static int getGatewayId() {
        return gatewayId;
    }

    public static String getLogFilePath() {
        return logFilePath;
    }

    // Returns the value unchanged
    public static boolean identityBool(boolean value) {
        return value;
    }

    public static String setLogFilePath(String logFilePath) {
        RemoteConfig.logFilePath = logFilePath;
        return logFilePath;
    }

    public static String setPageTitle(String pageTitle) {
        RemoteConfig.pageTitle = pageTitle;
        return pageTitle;
    }

    public static int getMaxRetries() {
        return maxRetries;
    }

    public static int setMaxRetries(int maxRetries) {
        RemoteConfig.maxRetries = maxRetries;
        return maxRetries;
    }

    public static int getRetryDelay() {
        return retryDelay;
    }

    public static int setChannelId(int channelId) {
        RemoteConfig.channelId = channelId;
        return channelId;
    }

    public static int getBatchCount() {
        return batchCount;
    }

    public static int setBatchCount(int batchCount) {
        RemoteConfig.batchCount = batchCount;
        return batchCount;
    }

    public static int setVersionCode(int versionCode) {
        RemoteConfig.versionCode = versionCode;
        return versionCode;
    }

    public static int setRetryDelay(int retryDelay) {
        RemoteConfig.retryDelay = retryDelay;
        return retryDelay;
    }

    public static int getVersionCode() {
        return versionCode;
    }

    public static int setRetryCount(int retryCount) {
        RemoteConfig.retryCount = retryCount;
        return retryCount;
    }

    public static int setLastSyncId(int lastSyncId) {
        RemoteConfig.lastSyncId = lastSyncId;
        return lastSyncId;
    }

    public static int setStatusCode(int statusCode) {
        RemoteConfig.statusCode = statusCode;
        return statusCode;
    }

    public static int getStatusCode() {
        return statusCode;
    }

    public static int setTimeoutSeconds(int timeoutSeconds) {
        RemoteConfig.timeoutSeconds = timeoutSeconds;
        return timeoutSeconds;
    }

    public static int getTimeoutSeconds() {
        return timeoutSeconds;
    }

    public static int setCacheSize(int cacheSize) {
        RemoteConfig.cacheSize = cacheSize;
        return cacheSize;
    }

    public static int setLevelCode(int levelCode) {
        RemoteConfig.levelCode = levelCode;
        return levelCode;
    }

    public static int setRetryDelayMillis(int retryDelayMillis) {
        RemoteConfig.retryDelayMillis = retryDelayMillis;
        return retryDelayMillis;
    }

    public static int getPollInterval() {
        return pollInterval;
    }

    public static int setPollInterval(int pollInterval) {
        RemoteConfig.pollInterval = pollInterval;
        return pollInterval;
    }

    public static int getLastUpdate() {
        return lastUpdate;
    }

    public static int setLastUpdate(int lastUpdate) {
        RemoteConfig.lastUpdate = lastUpdate;
        return lastUpdate;
    }

    public static boolean isStrictMode() {
        return strictMode;
    }

    public static int setSampleRate(int sampleRate) {
        RemoteConfig.sampleRate = sampleRate;
        return sampleRate;
    }

    public static int setSyncInterval(int syncInterval) {
        RemoteConfig.syncInterval = syncInterval;
        return syncInterval;
    }

    public static String setFallbackUrl(String fallbackUrl) {
        RemoteConfig.fallbackUrl = fallbackUrl;
        return fallbackUrl;
    }

    public static String getBootstrapUrl() {
        return bootstrapUrl;
    }

    public static boolean isAutoRefresh() {
        return autoRefresh;
    }

    public static String setServerUrl(String serverUrl) {
        RemoteConfig.serverUrl = serverUrl;
        return serverUrl;
    }

    public static boolean setStrictMode(boolean strictMode) {
        RemoteConfig.strictMode = strictMode;
        return strictMode;
    }

    public static int getPendingState() {
        return pendingState;
    }

    public static boolean setAutoRefresh(boolean autoRefresh) {
        RemoteConfig.autoRefresh = autoRefresh;
        return autoRefresh;
    }

    public static int setChannelGroup(int channelGroup) {
        RemoteConfig.channelGroup = channelGroup;
        return channelGroup;
    }

    public static int setDailyLimit(int dailyLimit) {
        RemoteConfig.dailyLimit = dailyLimit;
        return dailyLimit;
    }

    public static int getExpireTime() {
        return expireTime;
    }

    public static int getCacheSize() {
        return cacheSize;
    }

    public static String getPageTitle() {
        return pageTitle;
    }

    // Returns the value unchanged
    public static boolean passThroughFlag(boolean value) {
        return value;
    }

    public static int setBatchSize(int batchSize) {
        RemoteConfig.batchSize = batchSize;
        return batchSize;
    }

    public static String getFallbackUrl() {
        return fallbackUrl;
    }

    public static boolean isSessionActive() {
        return sessionActive;
    }

    public static boolean setSessionActive(boolean sessionActive) {
        RemoteConfig.sessionActive = sessionActive;
        return sessionActive;
    }

    public static int getRetryCount() {
        return retryCount;
    }

    public static int getBatchSize() {
        return batchSize;
    }

    // Returns the value unchanged
    public static String passThrough(String value) {
        return value;
    }

    public static String getToken() {
        return token;
    }

    public static boolean setVerboseLogging(boolean verboseLogging) {
        RemoteConfig.verboseLogging = verboseLogging;
        return verboseLogging;
    }

    public static String setProxyHost(String proxyHost) {
        RemoteConfig.proxyHost = proxyHost;
        return proxyHost;
    }

    public static String setApiBase(String apiBase) {
        RemoteConfig.apiBase = apiBase;
        return apiBase;
    }

    public static boolean isVerboseLogging() {
        return verboseLogging;
    }

    public static String getProxyHost() {
        return proxyHost;
    }

    public static String getConfigName() {
        return configName;
    }

    public static boolean isEnabled() {
        return enabledFlag;
    }

    public static String getServerUrl() {
        return serverUrl;
    }

    public static int getDailyLimit() {
        return dailyLimit;
    }

    public static int getChannelGroup() {
        return channelGroup;
    }

    public static String setToken(String token) {
        RemoteConfig.token = token;
        return token;
    }

    public static String getApiBase() {
        return apiBase;
    }

    public static boolean setEnabled(boolean enabledFlag) {
        RemoteConfig.enabledFlag = enabledFlag;
        return enabledFlag;
    }

    public static int getLastSyncId() {
        return lastSyncId;
    }

    public static String setUserAgent(String userAgent) {
        RemoteConfig.userAgent = userAgent;
        return userAgent;
    }

    public static int getSampleRate() {
        return sampleRate;
    }

    public static int getRetryDelayMillis() {
        return retryDelayMillis;
    }

    // Parses the remote config body after a delay and logs the resulting values
    public static void scheduleFetch() {
        // The runnable is posted with a 7000 ms delay, so every field keeps its earlier value
        // until run fires; nothing retries if the config is missing or fails to parse.
        UiThread.postDelayed3(new Runnable() {
            @Override
            public void run() {
                // When SdkManager has no remote config yet, run ends here and no field changes.
                ConfigManager config = SdkManager.getSharedInstance().getRemoteConfig();
                if (config != null) {

                   String originalContent = config.getRawJson();

                    // Logs the raw body before the emptiness check, so a null or empty body is
                    // still written to the log.
                    LogUtil.debugTraced(getConfigName(), StringDecoder.decode(new byte[] { }, 0x2e) + originalContent);
                    // Null and "" both skip parsing, which leaves every field as it was.
                    if (!TextUtils.isEmpty(originalContent)) {
                        try {
                            // A malformed body throws JSONException here, before any setter runs,
                            // so the catch below leaves all fields untouched.
                            JSONObject configJson = new JSONObject(originalContent);
                            // optInt returns 0 for a missing or non-numeric key, so these five
                            // fields are overwritten with 0 rather than keeping a previous value.
                            setExpiryMillis(configJson.optInt(StringDecryptor.decryptString(new byte[] { }, 0x52)));
                            setGatewayId(configJson.optInt(StringDecryptor.decryptString(new byte[] {  }, 0x00)));
                            setSampleRate(configJson.optInt(StringDecoder.decode(new byte[] { }, 0xa3)));
                            setRetryDelayMillis(configJson.optInt(StringDecoder.decode(new byte[] { }, 0xe7)));
                            setSyncInterval(configJson.optInt(StringDecoder.decode(new byte[] { }, 0x7f)));
                            // The four flags are read as integers with default 0 and turned true
                            // for any nonzero value: 1 gives true, and so do 2 and -1, while 0 or
                            // a missing key gives false.
                            setDebugEnabled(configJson.optInt(StringDecoder.decode(new byte[] { }, 0xa1), 0) != 0);
                            setFlag(configJson.optInt(StringDecryptor.decryptString(new byte[] { }, 0xf7), 0) != 0);
                            setVerboseLogging(configJson.optInt(StringDecoder.decode(new byte[] { }, 0x7a), 0) != 0);
                            setStrictMode(configJson.optInt(StringDecoder.decode(new byte[] { }, 0x8d), 0) != 0);
                            // One line logs the four flags just stored, read back through their
                            // getters.
                            LogUtil.debugTraced(getConfigName(), StringDecoder.decode(new byte[] { }, 0xb8) + isDebugEnabled() + StringDecoder.decode(new byte[] { }, 0x7e) + isFlag() + StringDecoder.decode(new byte[] { }, 0xf8) + isVerboseLogging() + StringDecryptor.decryptString(new byte[] { }, 0x3f) + isStrictMode());

                            // apiBase gets the raw text of a value that is parsed as its own JSON
                            // object further down, with "" when the key is missing.
                            setApiBase(configJson.optString(StringDecoder.decode(new byte[] { }, 0xe8), ""));
                            passThrough(configJson.optString(StringDecryptor.decryptString(new byte[] { }, 0xf8)));
                            // token and appSecret use an explicit "" default, so a missing key
                            // clears any earlier value.
                            setToken(configJson.optString(StringDecoder.decode(new byte[] { }, 0xa2), ""));
                            setAppSecret(configJson.optString(StringDecoder.decode(new byte[] { }, 0x9c), ""));
                            setPendingState(configJson.optInt(StringDecoder.decode(new byte[] { }, 0xcd)));
                            // bootstrapUrl, proxyHost and cacheKey keep raw JSON text for the
                            // nested blocks below; the one-argument optString returns "" for a
                            // missing key, which makes their block skip.
                            setBootstrapUrl(configJson.optString(StringDecoder.decode(new byte[] { }, 0xaa)));
                            setProxyHost(configJson.optString(StringDecoder.decode(new byte[] { }, 0xee)));
                            setCacheKey(configJson.optString(StringDecoder.decode(new byte[] { }, 0x48)));
                            setExpireTime(configJson.optInt(StringDecoder.decode(new byte[] { }, 0x4d)));
                            LogUtil.debugTraced(getConfigName(), StringDecoder.decode(new byte[] { }, 0x80) + getPendingState());
                            // The first message is chosen only when expireTime is exactly 1; any
                            // other value, including 0 from a missing key, picks the second.
                            LogUtil.debugTraced(getConfigName(), getExpireTime() == 1 ? StringDecoder.decode(new byte[] { }, 0x7a) : StringDecryptor.decryptString(new byte[] { }, 0x4c));
                            // The same exact-1 test on retryDelayMillis chooses between two log
                            // messages.
                            LogUtil.debugTraced(getConfigName(), getRetryDelayMillis() == 1 ? StringDecoder.decode(new byte[] { }, 0xdd) : StringDecoder.decode(new byte[] { }, 0xb7));
                            LogUtil.debugTraced(getConfigName(), StringDecryptor.decryptString(new byte[] { }, 0x3d) + getToken());
                            LogUtil.debugTraced(getConfigName(), StringDecoder.decode(new byte[] { }, 0x08) + getAppSecret());

                            LogUtil.debugTraced(getConfigName(), StringDecoder.decode(new byte[] { }, 0x57) + getSampleRate());
                            LogUtil.debugTraced(getConfigName(), StringDecryptor.decryptString(new byte[] { }, 0x8d) + getSyncInterval());
                            LogUtil.debugTraced(getConfigName(), StringDecryptor.decryptString(new byte[] { }, 0x0f) + isDebugEnabled());
                            LogUtil.debugTraced(getConfigName(), StringDecryptor.decryptString(new byte[] { }, 0x6f) + isFlag());
                            LogUtil.debugTraced(getConfigName(), StringDecoder.decode(new byte[] { }, 0x38) + getExpiryMillis() + StringDecoder.decode(new byte[] { }, 0xd2) + getGatewayId());

                            // Runs only when apiBase is non-empty; a non-empty string that is not
                            // a JSON object, such as "abc" or an array, throws here and skips
                            // every later step, including the other three nested blocks and the
                            // top-level fields read at the end.
                            if (!TextUtils.isEmpty(getApiBase())) {
                                JSONObject subJson = new JSONObject(getApiBase());
                                // These four fields default to -1, the same as their initial
                                // values, so -1 cannot tell a missing key from a parse that never
                                // ran.
                                setStatusCode(subJson.optInt(StringDecoder.decode(new byte[] { }, 0x30), -1));
                                setChannelId(subJson.optInt(StringDecoder.decode(new byte[] { }, 0x5a), -1));
                                setBatchCount(subJson.optInt(StringDecryptor.decryptString(new byte[] { }, 0xc4), -1));
                                setVersionCode(subJson.optInt(StringDecoder.decode(new byte[] { }, 0x9d), -1));
                                LogUtil.debugTraced(getConfigName(), StringDecryptor.decryptString(new byte[] { }, 0x08) + getStatusCode());
                                LogUtil.debugTraced(getConfigName(), StringDecryptor.decryptString(new byte[] { }, 0x80) + getChannelId());
                                LogUtil.debugTraced(getConfigName(), StringDecryptor.decryptString(new byte[] { }, 0xfe) + getBatchCount());
                                LogUtil.debugTraced(getConfigName(), StringDecryptor.decryptString(new byte[] { }, 0xb0) + getVersionCode());
                            }

                            // Runs only when cacheKey is non-empty; its four strings use the
                            // one-argument optString, so missing keys become "".
                            if (!TextUtils.isEmpty(getCacheKey())) {
                                JSONObject subJson = new JSONObject(getCacheKey());
                                setLogFilePath(subJson.optString(StringDecryptor.decryptString(new byte[] { }, 0x62)));
                                setFallbackUrl(subJson.optString(StringDecoder.decode(new byte[] { }, 0xe0)));
                                setServerUrl(subJson.optString(StringDecryptor.decryptString(new byte[] { }, 0x4c)));
                                setPageTitle(subJson.optString(StringDecoder.decode(new byte[] { }, 0xf7)));
                                LogUtil.debugTraced(getConfigName(), StringDecryptor.decryptString(new byte[] { }, 0x8c) + getLogFilePath());
                                LogUtil.debugTraced(getConfigName(), StringDecoder.decode(new byte[] { }, 0xe7) + getFallbackUrl());
                                LogUtil.debugTraced(getConfigName(), StringDecoder.decode(new byte[] { }, 0x90) + getServerUrl());
                                LogUtil.debugTraced(getConfigName(), StringDecryptor.decryptString(new byte[] { }, 0x88) + getPageTitle());
                            }


                            // Runs only when bootstrapUrl is non-empty; its four integers default
                            // to -1 while the fields start at 0, so -1 shows the block ran without
                            // that key.
                            if (!TextUtils.isEmpty(getBootstrapUrl())) {

                                JSONObject subJson = new JSONObject(getBootstrapUrl());
                                setRetryCount(subJson.optInt(StringDecryptor.decryptString(new byte[] { }, 0x7e), -1));
                                setLastSyncId(subJson.optInt(StringDecoder.decode(new byte[] { }, 0x9d), -1));
                                setTimeoutSeconds(subJson.optInt(StringDecoder.decode(new byte[] { }, 0xdf), -1));
                                setCacheSize(subJson.optInt(StringDecryptor.decryptString(new byte[] { }, 0x89), -1));
                                LogUtil.debugTraced(getConfigName(), StringDecryptor.decryptString(new byte[] { }, 0x70) + getRetryCount());
                                LogUtil.debugTraced(getConfigName(), StringDecryptor.decryptString(new byte[] { }, 0x99) + getLastSyncId());
                                LogUtil.debugTraced(getConfigName(), StringDecoder.decode(new byte[] { }, 0x31) + getTimeoutSeconds());
                                LogUtil.debugTraced(getConfigName(), StringDecryptor.decryptString(new byte[] { }, 0xff) + getCacheSize());
                            }

                            // Runs only when proxyHost is non-empty, with the same -1 defaults
                            // against initial values of 0.
                            if (!TextUtils.isEmpty(getProxyHost())) {
                                JSONObject subJson = new JSONObject(getProxyHost());
                                setPollInterval(subJson.optInt(StringDecoder.decode(new byte[] { }, 0x42), -1));
                                setLastUpdate(subJson.optInt(StringDecoder.decode(new byte[] { }, 0x73), -1));
                                setDailyLimit(subJson.optInt(StringDecryptor.decryptString(new byte[] { }, 0x04), -1));
                                setLevelCode(subJson.optInt(StringDecryptor.decryptString(new byte[] { }, 0xe1), -1));
                                LogUtil.debugTraced(getConfigName(), StringDecoder.decode(new byte[] { }, 0x3c) + getPollInterval());
                                LogUtil.debugTraced(getConfigName(), StringDecoder.decode(new byte[] { }, 0x18) + getLastUpdate());
                                LogUtil.debugTraced(getConfigName(), StringDecryptor.decryptString(new byte[] { }, 0x37) + getDailyLimit());
                                LogUtil.debugTraced(getConfigName(), StringDecryptor.decryptString(new byte[] { }, 0x60) + getLevelCode());
                            }

                            // These top-level reads come after the nested blocks, so a nested
                            // object that fails to parse leaves channelGroup, userAgent,
                            // batchSize, maxRetries and retryDelay at their earlier values.
                            setChannelGroup(configJson.optInt(StringDecryptor.decryptString(new byte[] { }, 0xe7), -1));

                            setUserAgent(configJson.optString(StringDecryptor.decryptString(new byte[] { }, 0xd5)));

                            setBatchSize(configJson.optInt(StringDecryptor.decryptString(new byte[] { }, 0x2e), -1));
                            setMaxRetries(configJson.optInt(StringDecryptor.decryptString(new byte[] { }, 0xe0), -1));
                            // retryDelay uses optInt's default of 0, unlike the -1 defaults on the
                            // two lines above.
                            setRetryDelay(configJson.optInt(StringDecoder.decode(new byte[] { }, 0x65)));

                            LogUtil.debugTraced(getConfigName(), StringDecryptor.decryptString(new byte[] { }, 0x59) + getChannelGroup());
                            LogUtil.debugTraced(getConfigName(), StringDecryptor.decryptString(new byte[] { }, 0x61) + getUserAgent());
                            LogUtil.debugTraced(getConfigName(), StringDecryptor.decryptString(new byte[] { }, 0xdf) + getBatchSize());
                            LogUtil.debugTraced(getConfigName(), StringDecoder.decode(new byte[] { }, 0x3a) + getMaxRetries());
                            LogUtil.debugTraced(getConfigName(), StringDecryptor.decryptString(new byte[] { }, 0x61) + getRetryDelay());
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }


                    }
                }
            }
        }, 7000L);
    }

    public static void registerConfigListener() {
        // Logs once when the listener is registered, not when an event arrives.
        LogUtil.debugTraced(configName, StringDecoder.decode(new byte[] {  }, 0x9b));
        SdkManager sdkManager = SdkManager.getSharedInstance();
        sdkManager.addEventListener(new SdkManager.EventListener() {
            @Override
            public void onAdStateChanged(AdState adState, AdSlot adSlot) {
                // Only a READY state for the MAIN slot changes anything; every other state or slot
                // is ignored.
                if (adState == AdState.READY) {
                    if (adSlot == AdSlot.MAIN) {
                        // Each boolean is true only when the ConfigStore value equals the expected
                        // string exactly, and the values are read again on every READY event for
                        // MAIN, so they can change between events.
                        setSessionActive(ConfigStore.getValue(StringDecryptor.decryptString(new byte[] { }, 0x62)).equals(StringDecoder.decode(new byte[] { }, 0xb2)));
                        setAutoRefresh(ConfigStore.getValue(StringDecryptor.decryptString(new byte[] { }, 0xaa)).equals(StringDecoder.decode(new byte[] { }, 0xef)));
                        setEnabled(ConfigStore.getValue(StringDecoder.decode(new byte[] { }, 0x76)).equals(StringDecoder.decode(new byte[] { }, 0xbb)));
                        passThroughFlag(ConfigStore.getValue(StringDecoder.decode(new byte[] { }, 0x56)).equals(StringDecryptor.decryptString(new byte[] { }, 0x66)));
                        identityBool(ConfigStore.getValue(StringDecoder.decode(new byte[] { }, 0x84)).equals(StringDecryptor.decryptString(new byte[] { }, 0x87)));
                        // Each log line picks one of two messages from a flag just stored, so the
                        // log shows the outcome of this event.
                        LogUtil.debugTraced(getConfigName(), isSessionActive() ? StringDecoder.decode(new byte[] { }, 0x81) : StringDecryptor.decryptString(new byte[] { }, 0x41));
                        LogUtil.debugTraced(getConfigName(), isEnabled() ? StringDecoder.decode(new byte[] { }, 0x85) : StringDecoder.decode(new byte[] { }, 0xab));
                        LogUtil.debugTraced(getConfigName(), isAutoRefresh() ? StringDecoder.decode(new byte[] { }, 0xf8) : StringDecryptor.decryptString(new byte[] { }, 0x75));
                        LogUtil.debugTraced(getConfigName(), isAutoRefresh() ? StringDecryptor.decryptString(new byte[] { }, 0xfe) : StringDecoder.decode(new byte[] { }, 0xc0));
                    }
                }
            }
        });

    }
}
