/*
 * Obtains a server-issued device id and answers id lookups from local sources. startRequest runs
 * pollTask, which rechecks the device once per second up to the configured retry limit and then
 * launches an IdRequestTask with the shared IdRequest. That request takes its body and app id from
 * this manager's getRequestParams and getAppId. The HTTP reply lands in responseHandler, which
 * passes a success code to handleResponse to store the id and notify the server-id callback, or
 * maps a failure to a negative error code. getDeviceId falls back through the in-memory response,
 * a stored hashed id, a stored id and finally a freshly built or error-encoded value, each under
 * its own constant prefix.
 */
package com.vivo.mobilead.antifraud.deviceid;

import android.text.TextUtils;

import com.vivo.mobilead.antifraud.VivoAntiFraud;
import com.vivo.mobilead.antifraud.device.DeviceChecker;
import com.vivo.mobilead.antifraud.net.HttpClient;
import com.vivo.mobilead.antifraud.report.AntiFraudReporter;
import com.vivo.mobilead.antifraud.report.AppContextHolder;
import com.vivo.mobilead.antifraud.report.ConfigManager;
import com.vivo.mobilead.antifraud.report.ReportConfig;
import com.vivo.mobilead.antifraud.report.ReportDispatcher;
import com.vivo.mobilead.antifraud.report.ServerConfig;
import com.vivo.mobilead.antifraud.thread.TaskRunnable;
import com.vivo.mobilead.antifraud.thread.ThreadManager;
import com.vivo.mobilead.antifraud.util.Codec;
import com.vivo.mobilead.antifraud.util.StringUtils;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

import org.json.JSONObject;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;

public class DeviceIdManager {
    
    /**
     * Negative codes passed to the server-id callback's onError; DEFAULT_ERROR also serves as the
     * optInt default, so a missing limit fails the non-negative check.
     */
    private static final int DEFAULT_ERROR = -1;
    private static final int SERVER_ERROR = -2;
    private static final int OTHER_ERROR = -3;
    private static final String placeholder = null;
    private static int UNKNOWN_ERROR = -4;
    /**
     * Counts consecutive failed device checks in pollTask and is reset to zero once the task moves
     * on to sending.
     */
    private AtomicInteger retryCount = new AtomicInteger(0);
    /**
     * The single request reused by every poll run; it is built last in the constructor because it
     * captures responseHandler.
     */
    private IdRequest request;

    /**
     * Holder idiom: INSTANCE is created when this class is first initialized, on the first
     * getInstance call, and JVM class initialization makes that happen once across threads.
     */
    public static final class InstanceHolder {
        private static final DeviceIdManager INSTANCE = new DeviceIdManager((byte) 0);

        private InstanceHolder() {
        }

        public static DeviceIdManager getInstance() {
            return INSTANCE;
        }
    }

    public static DeviceIdManager getInstance() {
        return InstanceHolder.getInstance();
    }

    private TaskRunnable pollTask;

    private HttpClient.Callback<Object> responseHandler;

    /**
     * Returns null for an empty endpoint, and an empty domain becomes a default constant. An
     * endpoint starting with one constant prefix is returned as is; a domain starting with another
     * is joined directly to the endpoint; otherwise a scheme chosen by isIdEndpoint goes in front
     * of domain plus endpoint.
     */
    public static String buildUrl(String domain, String endpoint, boolean isIdEndpoint) {
        if (TextUtils.isEmpty(endpoint)) {
            return null;
        }
        if (TextUtils.isEmpty(domain)) {
            domain = StringDecryptor.decryptString(new byte[]{}, 215);
        }
        if (endpoint.startsWith(StringDecryptor.decryptString(new byte[]{}, 80))) {
            return endpoint;
        }
        if (domain.startsWith(StringDecryptor.decryptString(new byte[]{}, 212))) {
            return new StringBuilder().append(domain).append(endpoint).toString();
        }
        // When domain equals endpoint, the domain is replaced by another constant before the
        // scheme is added.
        if (domain.equals(endpoint)) {
            domain = StringDecryptor.decryptString(new byte[]{}, 81);
        }
        String scheme = isIdEndpoint ? 
            StringDecoder.decode(new byte[]{}, 144) : 
            StringDecryptor.decryptString(new byte[]{}, 216);
        return new StringBuilder().append(scheme).append(domain).append(endpoint).toString();
    }

    private DeviceIdManager() {
        final DeviceIdManager manager = this;
        // Reschedules itself every second while the device check fails, up to the configured retry count.
        this.pollTask = new TaskRunnable(true, 1) {
            @Override
            public final void run() {
                try {
                    ServerConfig cfg = ConfigManager.getInstance().getConfig();
                    // The && chain short-circuits, so check runs only with a usable config and the
                    // counter grows only on a failed check. With maxRetry 3, failures 1, 2 and 3
                    // repost the task and the 4th falls through.
                    if (cfg != null && cfg.getMaxRetry() > 0
                            && !DeviceChecker.check()
                            && DeviceIdManager.getRetryCount(manager).incrementAndGet() <= cfg.getMaxRetry()) {
                        // Reposts this same runnable after 1000 ms; returning keeps the request
                        // from going out while the check still fails.
                        ThreadManager.getInstance().postDelayed(this, 1, 1000L, false);
                        return;
                    }
                    // Reached when the check passes, retries are off or the limit is used up;
                    // resetting lets a later startRequest count from zero again.
                    DeviceIdManager.getRetryCount(manager).set(0);
                    IdRequest req = DeviceIdManager.getRequest(manager);
                    boolean autoRetry = req.autoRetry;
                    if (VivoAntiFraud.option.isRequestEnabled()) {
                        new IdRequestTask(req, autoRetry, req.maxRetries, false, 0L, false).start();
                    }
                } catch (Exception e) {
                }
            }
        };
        this.responseHandler = new HttpClient.Callback<Object>(true, 2) {
            @Override
            public final void onSuccess(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    // A missing status key throws and is swallowed. 1100 is the only success code;
                    // any other code goes to onFailure unchanged.
                    int code = json.getInt(StringDecoder.decode(new byte[]{}, 173));
                    if (code != 1100) {
                        onFailure("", code);
                    } else if (this.client.otherError) {
                        VivoAntiFraud.getServerIdCallback().onError(OTHER_ERROR);
                    } else if (!manager.handleResponse(json)) {
                        onFailure("", code);
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public final boolean onFailure(final String err, final int code) {
                // For code 1902 with an attempt still left (attempt + 1 < maxAttempts, e.g.
                // attempt 0 of 2), the body is rebuilt with a fresh id before the base handler
                // runs.
                if (code == 1902 && 
                    (this.client.attempt + 1) < this.client.maxAttempts) {
                    int flag = VivoAntiFraud.option.isIdFlagEnabled() ? 1 : 0;
                    String tid = DeviceIdProvider.getInstance().buildId(flag);
                    this.client.body = tid.getBytes();
                }
                // Only when the base handler returns true are the last body and package name sent
                // to ReportDispatcher and the error callback fired.
                boolean overrideResult = super.onFailure(err, code);
                if (overrideResult) {
                    ReportDispatcher.Holder.getInstance().send(
                        new String(this.client.body), 
                        this.client.packageName
                    );
                    // Codes 0 and 1 map to DEFAULT_ERROR, 2 and 3 to SERVER_ERROR, and anything
                    // else, such as 1100 or 1902, to OTHER_ERROR.
                    int errorType = (code != 0 && code != 1) ? 
                                   ((code != 2 && code != 3) ? OTHER_ERROR : SERVER_ERROR) : 
                                   DEFAULT_ERROR;
                    if (VivoAntiFraud.getServerIdCallback() != null) {
                        VivoAntiFraud.getServerIdCallback().onError(errorType);
                    }
                }
                return overrideResult;
            }
        };
        // The method references make each IdRequestTask run rebuild the body and app id at send
        // time rather than capturing them now.
        this.request = new IdRequest(this::getRequestParams, this::getAppId, true, 1, responseHandler, "");
    }

    /**
     * InstanceHolder creates the singleton through this constructor; the byte argument is ignored.
     */
    public DeviceIdManager(byte unused) {
        this();
    }

    /**
     * These static accessors let the anonymous tasks in the constructor reach private state
     * through the captured manager.
     */
    public static AtomicInteger getRetryCount(DeviceIdManager manager) {
        return manager.retryCount;
    }

    public static IdRequest getRequest(DeviceIdManager manager) {
        return manager.request;
    }

    /**
     * Both limits must be present and non-negative before they are stored, and setLimits takes
     * limit24h first, then limit8h.
     */
    private static void applyLimits(JSONObject json) {
        int limit8h = json.optInt(StringDecoder.decode(new byte[]{}, 70), DEFAULT_ERROR);
        int limit24h = json.optInt(StringDecryptor.decryptString(new byte[]{}, 38), DEFAULT_ERROR);
        if (limit8h >= 0 && limit24h >= 0) {
            ReportConfig.Settings.getInstance().setLimits(limit24h, limit8h);
        }
    }

    /**
     * Runs RequestDeviceIdTask on a new plain thread rather than through ThreadManager, so the
     * caller does not block.
     */
    public final void requestDeviceId(VivoAntiFraud.IDeviceIdCallback callback, boolean forceRefresh) {
        RequestDeviceIdTask task = new RequestDeviceIdTask(this, forceRefresh, callback);
        new Thread(task).start();
    }

    /**
     * Returns false when the nested object is missing or the id is empty, so responseHandler
     * treats the reply as a failure. Limits in the nested object are applied before the id check,
     * so they take effect even when no id comes back.
     */
    public final boolean handleResponse(JSONObject response) {
        String deviceId;
        try {
            JSONObject budId = response.getJSONObject(StringUtils.decode(StringDecoder.decode(new byte[]{}, 33)));
            deviceId = budId.optString(StringUtils.decode(StringDecoder.decode(new byte[]{}, 55)));
            int limit8h = budId.optInt(StringDecryptor.decryptString(new byte[]{}, 23), DEFAULT_ERROR);
            int limit24h = budId.optInt(StringDecryptor.decryptString(new byte[]{}, 71), DEFAULT_ERROR);
            if (limit8h >= 0 && limit24h >= 0) {
                ReportConfig.Settings.getInstance().setLimits(limit24h, limit8h);
            }
            if (TextUtils.isEmpty(deviceId)) {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
        // Once an id has been parsed the response counts as handled, even if saving or notifying fails.
        try {
            // The id is saved first. AppContextHolder.response is set only when a callback is
            // registered, and getDeviceId then returns it on later calls.
            DeviceIdManager2.getInstance().saveAll(deviceId);
            if (VivoAntiFraud.getServerIdCallback() != null) {
                AppContextHolder.response = deviceId;
                VivoAntiFraud.getServerIdCallback().onSuccess(
                    new StringBuilder(StringDecryptor.decryptString(new byte[]{}, 148)).append(deviceId).toString()
                );
            }
            // Release runs only after the id has been saved and reported.
            ThreadManager.release();
            return true;
        } catch (Exception e) {
            return true;
        }
    }

    /**
     * Synchronized so concurrent callers share a single fill of AppContextHolder.response. Sources
     * are tried in order: the in-memory response, the stored hashed id (which is then cached in
     * memory) and the provider's stored id, each with a different prefix.
     */
    public final synchronized String getDeviceId() {
        if (!TextUtils.isEmpty(AppContextHolder.response)) {
            return new StringBuilder(StringDecoder.decode(new byte[]{}, 105)).append(AppContextHolder.response).toString();
        }
        String id = DeviceIdManager2.getInstance().getHashedId();
        if (!TextUtils.isEmpty(id)) {
            AppContextHolder.response = id;
            return new StringBuilder(StringDecryptor.decryptString(new byte[]{}, 98)).append(AppContextHolder.response).toString();
        }
        // Unlike the hashed id, this value is not cached, so each call reads the provider again.
        String cached = DeviceIdProvider.getInstance().readId();
        if (!TextUtils.isEmpty(cached)) {
            return new StringBuilder(StringDecoder.decode(new byte[]{}, 55)).append(cached).toString();
        }
        VivoAntiFraud.VivoOption opt = VivoAntiFraud.option;
        // Without an option object there is no flag for buildId, so an error JSON built from an
        // IllegalAccessException is encoded under an error prefix instead.
        if (opt == null) {
            String msg = StringUtils.decode(StringDecryptor.decryptString(new byte[]{}, 255));
            try {
                byte[] errData = AntiFraudReporter.getInstance()
                    .buildErrorJson(new IllegalAccessException(msg)).getBytes();
                return new StringBuilder(StringDecryptor.decryptString(new byte[]{}, 220))
                    .append(Codec.encode(errData))
                    .toString();
            } catch (Exception e) {
                // If building or encoding the error JSON fails, the message and the exception text
                // are Base64-encoded so a string is still returned.
                return new StringBuilder(StringDecoder.decode(new byte[]{}, 215))
                    .append(android.util.Base64.encodeToString(
                        (msg + StringDecryptor.decryptString(new byte[]{}, 2) + e).getBytes(),
                        android.util.Base64.DEFAULT
                    ))
                    .toString();
            }
        } else {
            // Builds a fresh id with flag 1 when the id flag option is on and 0 otherwise; the
            // result is encoded but not cached.
            int flag = opt.isIdFlagEnabled() ? 1 : 0;
            String tid = DeviceIdProvider.getInstance().buildId(flag);
            if (!TextUtils.isEmpty(tid)) {
                try {
                    byte[] data = tid.getBytes();
                    return new StringBuilder(StringDecoder.decode(new byte[]{}, 75))
                        .append(Codec.encode(data))
                        .toString();
                } catch (Exception e) {
                    // Each failure falls back to a simpler payload: first error JSON through
                    // Codec, then plain Base64 of the exception text.
                    try {
                        byte[] fallbackJson = AntiFraudReporter.getInstance()
                            .buildErrorJson(e).getBytes();
                        return new StringBuilder(StringDecryptor.decryptString(new byte[]{}, 166))
                            .append(Codec.encode(fallbackJson))
                            .toString();
                    } catch (Exception ex) {
                        return new StringBuilder(StringDecryptor.decryptString(new byte[]{}, 209))
                            .append(android.util.Base64.encodeToString(
                                ex.toString().getBytes(),
                                android.util.Base64.DEFAULT
                            ))
                            .toString();
                    }
                }
            } else {
                // An empty built id is reported as error JSON built from an IllegalStateException.
                try {
                    byte[] errJson = AntiFraudReporter.getInstance()
                        .buildErrorJson(new IllegalStateException()).getBytes();
                    return new StringBuilder(StringDecryptor.decryptString(new byte[]{}, 233))
                        .append(Codec.encode(errJson))
                        .toString();
                } catch (IOException e) {
                    return new StringBuilder(StringDecoder.decode(new byte[]{}, 30))
                        .append(android.util.Base64.encodeToString(
                            e.toString().getBytes(),
                            android.util.Base64.DEFAULT
                        ))
                        .toString();
                }
            }
        }
    }

    /**
     * Value 2 marks a missing or disabled server config and value 1 the id flag option; for
     * example, a disabled config with the flag on gives 3.
     */
    public String getRequestParams() {
        ServerConfig cfg = ConfigManager.getInstance().getConfig();
        boolean disabled = (cfg == null || cfg.isDisabled()) ? true : false;
        int flags = (disabled ? 2 : 0) | (VivoAntiFraud.option.isIdFlagEnabled() ? 1 : 0);
        return DeviceIdProvider.getInstance().buildId(flags);
    }

    /**
     * The request itself is sent later from pollTask, after the device check passes or its retries
     * run out.
     */
    public final void startRequest() {
        pollTask.start();
    }

    /**
     * Holds the providers and the values IdRequestTask fills in: deviceIdResult becomes the
     * request body and requestToken the app id used to create the HttpRequest. Both start as null.
     */
    public static class IdRequest {
        private String sourceTag;
        public boolean autoRetry;
        public int maxRetries;
        private RequestParamsProvider tokenProvider = null;
        private String deviceIdResult = placeholder;
        private String requestToken = placeholder;
        private AppIdProvider appIdProvider = null;
        private static boolean debugEnabled = false;
        private static String packageName = "com.vivo.mobilead.antifraud";
        private static String buildType = "release";
        private static boolean flagEnabled = false;
        private static String sessionToken = "";
        private static int statusCode = DEFAULT_ERROR;
        private static String reportTag = "";
        public HttpClient.Callback<?> callback = null;

        public IdRequest() {
        }

        public IdRequest(RequestParamsProvider tokenProvider, AppIdProvider appIdProvider, 
                         boolean autoRetry, int maxRetries, 
                         HttpClient.Callback<?> callback, String sourceTag) {
            this.tokenProvider = tokenProvider;
            this.appIdProvider = appIdProvider;
            this.autoRetry = true;
            this.maxRetries = 1;
            this.callback = callback;
            this.sourceTag = sourceTag;
        }

        public final void execute() {
            runTask(autoRetry);
        }

        /**
         * Like pollTask, this sends nothing unless the global option enables requests.
         */
        private void runTask(boolean useRetry) {
            boolean enabled = VivoAntiFraud.option.isRequestEnabled();
            if (enabled) {
                IdRequestTask task = new IdRequestTask(this, useRetry, maxRetries, false, 0L, false);
                task.start();
            }
        }

        public static RequestParamsProvider getTokenProvider(IdRequest req) {
            return req.tokenProvider;
        }

        /**
         * Setters return the value they store so callers can use them inline.
         */
        public static String setDeviceIdResult(IdRequest req, String result) {
            req.deviceIdResult = result;
            return result;
        }

        public static String getRequestToken(IdRequest req) {
            return req.requestToken;
        }

        public static String getDeviceIdResult(IdRequest req) {
            return req.deviceIdResult;
        }

        public static AppIdProvider getAppIdProvider(IdRequest req) {
            return req.appIdProvider;
        }

        public static String setRequestToken(IdRequest req, String token) {
            req.requestToken = token;
            return token;
        }

        public interface RequestParamsProvider {
            String getRequestParams();
        }

        public interface AppIdProvider {
            String getAppId();
        }
    }

    /**
     * Supplies requestToken for each IdRequestTask run through the method reference set in the
     * constructor.
     */
    public String getAppId() {
        return VivoAntiFraud.option.getAppId();
    }
}
