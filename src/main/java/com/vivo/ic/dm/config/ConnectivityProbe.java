/*
 * Decides whether the device can reach the internet by requesting a configured probe URL over HTTP
 * and judging the response, and caches the verdict per network. Callers use isNetworkAvailable or
 * checkIfNeeded, which go through startProbe; startProbe runs checkNetwork either inline or on a
 * background thread and then publishes the result. The volatile state field and the network key in
 * lastSsid are shared between caller and worker threads, and lock with wait/notifyAll lets a
 * caller block until a probe finishes. doHttpProbe loops over openConnection and
 * readProbeResponse, and handleRedirect signals a redirect by throwing RedirectException so the
 * loop retries with the new URL.
 */
package com.vivo.ic.dm.config;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.vivo.ic.VLog;
import com.vivo.ic.dm.DownloadManager;
import com.vivo.ic.dm.network.ConnectionFactory;
import com.vivo.ic.dm.thread.ThreadManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.SSLPeerUnverifiedException;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

/**
 * Two lazily created singletons share this class: getInstance builds one with type 1 and
 * getSecondInstance one with type 2, and each keeps its own probe state.
 */
public class ConnectivityProbe {

    /**
     * Passed as the mode to checkNetwork and as the probe type to ConnectionFactory; 2 skips the
     * Wi-Fi-only check.
     */
    private int type;
    private final Object lock = new Object();
    private static ConnectivityProbe sInstance;
    private static ConnectivityProbe sSecondInstance;
    /**
     * Stays null until the constructor or the first checkNetwork call sets it; once it is set to
     * an empty string, every later probe returns false.
     */
    public String probeUrl = null;
    /**
     * Each entry is compiled case-insensitively against a 200 response body, and the first one
     * found marks the probe as successful.
     */
    private static final String[] RESPONSE_PATTERNS = {};
    public static final int STATE_IDLE = 0;
    public static final String STRING_CONST_B = StringDecoder.decode(new byte[]{}, 56);
    private static final String STRING_CONST_H = StringDecryptor.decryptString(new byte[]{}, 247);
    private static final String STRING_CONST_K = StringDecoder.decode(new byte[]{}, 7);
    public static final int MAX_REDIRECTS = 7;
    private static final int STATE_UNSET = 0;
    private static final int STATE_CHECKING = 1;
    private static final int STATE_OFFLINE = 2;
    private static final int STATE_ONLINE = 3;
    private static final int TIMEOUT_MS = 6000;
    private static final int MAX_RETRIES = 3;
    /**
     * Holds one of the STATE_ constants. It is written by the probe thread and read by callers
     * without the lock, hence volatile.
     */
    private volatile int state = 0;
    /**
     * Holds the network key from getNetworkKey (an SSID or a SIM operator code), not only an SSID,
     * captured when the last probe finished.
     */
    private String lastSsid = null;
    private static final int MAX_PROBE_ATTEMPTS = 6;

    private ConnectivityProbe(int type) {
        this.type = type;
        // The probe URL is preset only when the reflected system property differs from the given
        // value; otherwise it is built later from configuration.
        if (!getSystemProperty(StringDecoder.decode(new byte[]{}, 25), StringDecryptor.decryptString(new byte[]{}, 143)).equals(StringDecryptor.decryptString(new byte[]{}, 71))) {
            probeUrl = StringDecryptor.decryptString(new byte[]{}, 150);
        }
    }

    /**
     * Starts a probe only if none has ever run, so a finished ONLINE or OFFLINE result is never
     * refreshed here.
     */
    public void checkIfNeeded(Context context) {
        if (state == STATE_IDLE) {
            startProbe(context);
        }
    }

    public boolean isNetworkAvailable(Context context) {
        // Before the download manager is initialised, this returns false at once and no probe
        // starts.
        if (!DownloadManager.getInstance().isInit()) {
            return false;
        }
        String networkKey = getNetworkKey(context);
        // Reprobes when no network key is cached, the network changed (e.g. moving from one SSID
        // to another), or the last result was not ONLINE; otherwise the cached ONLINE answer is
        // returned without I/O.
        if (lastSsid == null || !lastSsid.equals(networkKey) || state != STATE_ONLINE) {
            startProbe(context);
            synchronized (lock) {
                // If startProbe ran inline, state is already final and there is no wait; if it was
                // posted to a worker, this waits up to 5 seconds, and a timeout leaves state at
                // CHECKING, so false is returned.
                if (state != STATE_OFFLINE && state != STATE_ONLINE) {
                    try {
                        lock.wait(5000L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return state == STATE_ONLINE;
    }

    /**
     * On a non-zero mode other than 2, the probe runs only on a connected network of type 1
     * (Wi-Fi); type 0 (mobile) or no active network gives false without any request.
     */
    private boolean checkNetwork(Context context, int mode) {
        // The configured value is wrapped between a fixed prefix and suffix to form the URL, and a
        // missing config value caches an empty string that disables probing.
        if (probeUrl == null) {
            String URL = ConfigManager.getInstance().getValue(StringDecryptor.decryptString(new byte[]{},  8), null);
            if (URL == null) {
                probeUrl = "";
            } else {
                probeUrl = StringDecryptor.decryptString(new byte[]{}, 28) + URL + StringDecoder.decode(new byte[]{}, 169);
            }
        }
        if (TextUtils.isEmpty(probeUrl)) {
            return false;
        }
        NetworkInfo networkInfo;
        // Mode 2 goes straight to the HTTP probe whatever the active network type is.
        if (mode == 2) {
            return doHttpProbe(mode);
        } else {
            networkInfo = ((ConnectivityManager)context.getSystemService(StringDecoder.decode(new byte[]{}, 215))).getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.getType() == 0) {
                return false;
            } else {
                if (networkInfo != null && networkInfo.getState() == NetworkInfo.State.CONNECTED && networkInfo.getType() == 1) {
                    return doHttpProbe(mode);
                } else {
                    return false;
                }
            }
        }
    }

    public static ConnectivityProbe getInstance() {
        if (sInstance == null) {
            synchronized(ConnectivityProbe.class) {
                if (sInstance == null) {
                    sInstance = new ConnectivityProbe(1);
                }
            }
        }

        return sInstance;
    }

    /**
     * Looks up a system property through reflection and returns def when the lookup throws,
     * returns null, or returns an empty string.
     */
    private static String getSystemProperty(String key, String def) {
        String value;
        try {
            Class clazz = Class.forName(StringDecryptor.decryptString(new byte[]{}, 237));
            value = (String)clazz.getMethod(StringDecryptor.decryptString(new byte[]{}, 69), String.class).invoke((Object)null, key);
        } catch (Throwable e) {
            e.printStackTrace();
            value = def;
        }
        return (value == null || value.length() == 0) ? def : value;
    }

    /**
     * Returns null for a null context or when a call throws, "0" when there is no TelephonyManager
     * or the operator string is shorter than 5 characters, and otherwise the first run of digits
     * within the first six characters.
     */
    private String getSimOperatorCode(Context context) {
        if (context == null) {
            return null;
        }
        try {
            TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(StringDecoder.decode(new byte[]{}, 21));
            if (telephonyManager == null) {
                return String.valueOf(0);
            }
            String simOperator = telephonyManager.getSimOperator();
            if (simOperator != null && simOperator.length() >= 5) {
                StringBuilder builder = new StringBuilder();
                try {
                    int length = simOperator.length();
                    if (length > 6) {
                        length = 6;
                    }
                    // Leading non-digits are skipped and the first non-digit after digits ends the
                    // run: "12345X9" gives "12345" and "ab1234" gives "1234".
                    for (int i = 0; i < length; i++) {
                        if (!Character.isDigit(simOperator.charAt(i))) {
                            if (builder.length() > 0) {
                                break;
                            }
                        } else {
                            builder.append(simOperator.charAt(i));
                        }
                    }
                    return builder.toString();
                } catch (Exception e) {
                    e.printStackTrace();
                    return String.valueOf(0);
                }
            } else {
                return String.valueOf(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns an SSID only while the active network is of type 1 (Wi-Fi); any other network, a
     * missing service or an exception gives null.
     */
    private String getWifiSsid(Context context) {
        if (context == null) {
            return null;
        }
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(StringDecryptor.decryptString(new byte[]{}, 233));
            if (connectivityManager == null) {
                return null;
            }
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo != null && 1 == networkInfo.getType()) {
                WifiManager wifiManager = (WifiManager)context.getApplicationContext().getSystemService(StringDecryptor.decryptString(new byte[]{}, 7));
                if (wifiManager == null) {
                    return null;
                }
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                if (wifiInfo == null) {
                    return null;
                }
                return wifiInfo.getSSID();
            }
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Prefers the Wi-Fi SSID and falls back to the SIM operator code, so the key can still be
     * null, which makes isNetworkAvailable reprobe on every call.
     */
    private String getNetworkKey(Context context) {
        String ssid = getWifiSsid(context);
        String key;
        if (TextUtils.isEmpty(ssid)) {
            key = getSimOperatorCode(context);
        } else {
            key = ssid;
        }
        return key;
    }

    public static ConnectivityProbe getSecondInstance() {
        if (sSecondInstance == null) {
            synchronized(ConnectivityProbe.class) {
                if (sSecondInstance == null) {
                    sSecondInstance = new ConnectivityProbe(2);
                }
            }
        }

        return sSecondInstance;
    }

    /**
     * Only one probe per instance runs at a time: a call made while state is CHECKING logs the
     * instance type and returns, and the caller then relies on the pending result.
     */
    public void startProbe(final Context context) {
        if (!DownloadManager.getInstance().isInit()) {
            return;
        }
        if (state == STATE_CHECKING) {
            String message = StringDecryptor.decryptString(new byte[]{}, 89) + type;
            VLog.i(StringDecoder.decode(new byte[]{}, 31), message);
            return;
        }
        // Set before the worker starts so that a call arriving in the meantime sees CHECKING and
        // does not start a second probe.
        state = STATE_CHECKING;
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                boolean available = checkNetwork(context, type);
                // State and the network key are updated together under the lock, and notifyAll
                // then wakes any thread waiting in isNetworkAvailable.
                synchronized(lock) {
                    state = available ? STATE_ONLINE : STATE_OFFLINE;
                    // The key is read again after the probe, so it reflects the network at
                    // completion time, not at start time.
                    lastSsid = getNetworkKey(context);
                    String tag;
                    try {
                        tag = StringDecoder.decode(new byte[]{}, 191);
                    } catch (Throwable e) {
                        throw new IllegalMonitorStateException();
                    }
                    String message = StringDecryptor.decryptString(new byte[]{}, 211) + lastSsid + StringDecryptor.decryptString(new byte[]{}, 243) + state;
                    VLog.i(tag, message);
                    lock.notifyAll();
                }
            }
        };
        // Network I/O cannot run on the Android main thread, so from the main looper the probe is
        // posted to a worker; from any other thread it runs inline and startProbe blocks until the
        // result is set.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            ThreadManager.getInstance().post2(runnable, StringDecoder.decode(new byte[]{}, 189));
        } else {
            runnable.run();
        }
    }

    /**
     * Carries the URL across retries; originalUrl stays fixed as the base for resolving relative
     * Location headers, while currentUrl is what the next attempt opens.
     */
    public static class RedirectState {
        public int redirectCount;
        public String currentUrl;
        public String originalUrl;

        private RedirectState() {
        }
    }
    /**
     * Extends Throwable rather than Exception, so it is used only as a signal from handleRedirect
     * to the retry loop in doHttpProbe.
     */
    public static class RedirectException extends Throwable {
        private RedirectException() {
        }
    }

    /**
     * Makes at most 10 attempts in all: a redirect or a socket timeout counts as one attempt, and
     * three timeouts end the loop with false.
     */
    private boolean doHttpProbe(int probeType) {
        String responseReason;
        RedirectState redirectState = new RedirectState();
        redirectState.originalUrl = probeUrl;
        redirectState.currentUrl = probeUrl;
        boolean probeResult = false;
        HttpURLConnection connection = null;
        boolean shouldContinue = false;
        // result of the latest attempt, taken over only when the loop ends normally
        boolean attemptResult = false;
        int retryCount = 0;

        while (true) {
            if (shouldContinue || retryCount >= 10) {
                probeResult = attemptResult;
                break;
            }
            try {
                try {
                    // Exceptions thrown by openConnection, such as a malformed URL, reach the
                    // outer catch, which ends the loop with probeResult still false.
                    connection = openConnection(redirectState.currentUrl, probeType);
                    // A null connection from ConnectionFactory ends the probe at once with false,
                    // and the final result log is skipped.
                    if (connection == null) {
                        return false;
                    }

                    attemptResult = readProbeResponse(redirectState, connection);
                    // A completed read ends the loop whatever the result, so a non-redirect
                    // response is never retried.
                    shouldContinue = true;
                } catch (RedirectException e) {
                    responseReason = StringDecryptor.decryptString(new byte[]{}, 195) + retryCount;
                    VLog.i(StringDecoder.decode(new byte[]{}, 57), responseReason);
                    // The redirect has already put the new URL in currentUrl, so the next pass
                    // requests it; seven redirects plus the first request stay within the
                    // 10-attempt cap.
                    retryCount = retryCount + 1;
                } catch (SocketTimeoutException e) {
                    responseReason = StringDecryptor.decryptString(new byte[]{}, 7) + retryCount;
                    VLog.i(StringDecryptor.decryptString(new byte[]{}, 121), responseReason);
                    retryCount = retryCount + 1;
                    // Example: timeouts on attempts 0, 1 and 2 bring retryCount to 3, and the loop
                    // exits with false without trying the URL again.
                    if (retryCount >= 3) {
                        shouldContinue = true;
                        attemptResult = false;
                    }
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            } catch (Exception e) {
                responseReason = StringDecryptor.decryptString(new byte[]{}, 169) + e;
                VLog.i(StringDecoder.decode(new byte[]{},  251), responseReason);
                e.printStackTrace();
                break;
            }
        }

        responseReason = StringDecryptor.decryptString(new byte[]{}, 223) + probeResult + StringDecoder.decode(new byte[]{},  68) + type;
        VLog.i(StringDecoder.decode(new byte[]{}, 82), responseReason);

        return probeResult;
    }

    /**
     * Returns null when ConnectionFactory gives no connection; otherwise applies 6-second connect
     * and read timeouts and two fixed request headers.
     */
    private HttpURLConnection openConnection(String urlString, int probeType) throws IOException {
        URL url = new URL(urlString);
        HttpURLConnection connection = (HttpURLConnection)ConnectionFactory.getInstance().openConnection(url, null, probeType);
        if (connection == null) {
            return null;
        }

        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);
        connection.setRequestProperty(StringDecryptor.decryptString(new byte[]{},  156), StringDecoder.decode(new byte[]{}, 145));
        connection.setRequestProperty(StringDecoder.decode(new byte[]{}, 226), StringDecoder.decode(new byte[]{}, 241));
        connection.setDoOutput(true);
        connection.setDoInput(true);

        return connection;
    }

    /**
     * A 204 counts as success outright, a 200 only if its body matches a pattern, a 301, 302, 303
     * or 307 hands off to handleRedirect, and any other code gives false.
     */
    private boolean readProbeResponse(RedirectState redirectState, HttpURLConnection connection) throws RedirectException, SocketTimeoutException {
        boolean probeResult = false;
        InputStream inputStream = null;
        BufferedReader reader = null;

        try {
            int responseCode = connection.getResponseCode();
            String responseMessage = StringDecryptor.decryptString(new byte[]{}, 78);
            String message = StringDecryptor.decryptString(new byte[]{},  150) + responseCode;
            VLog.d(responseMessage, message);

            if (responseCode == 204 || responseCode == 200) {
                inputStream = connection.getInputStream();
                reader = new BufferedReader(new InputStreamReader(inputStream, StringDecryptor.decryptString(new byte[]{}, 225)));
                StringBuilder responseBody = new StringBuilder();
                String line;

                while ((line = reader.readLine()) != null) {
                    responseBody.append(line);
                }

                String body = responseBody.toString();
                String bodyMessage = StringDecryptor.decryptString(new byte[]{}, 117);
                String bodyContent = StringDecryptor.decryptString(new byte[]{}, 72) + body;
                VLog.d(bodyMessage, bodyContent);
                // With a 204, the result is true even if the body is empty or matches nothing.
                boolean patternMatched = responseCode == 204;

                if (!TextUtils.isEmpty(body)) {
                    for (String pattern : RESPONSE_PATTERNS) {
                        Pattern compiledPattern = Pattern.compile(pattern, Pattern.CASE_INSENSITIVE);
                        Matcher matcher = compiledPattern.matcher(body);
                        if (matcher.find()) {
                            String matchMessage = StringDecoder.decode(new byte[]{}, 49);
                            String matchContent = StringDecryptor.decryptString(new byte[]{}, 220) + matcher.group();
                            VLog.d(matchMessage, matchContent);
                            patternMatched = true;
                            break;
                        }
                    }
                }

                if (patternMatched) {
                    probeResult = true;
                }
            } else if (responseCode == 301 || responseCode == 302 || responseCode == 303 || responseCode == 307) {
                // When handleRedirect returns without throwing (limit reached, no Location header
                // or an unparsable URI), this attempt yields false.
                handleRedirect(redirectState, connection, responseCode);
            } else {
                probeResult = false;
            }
        } catch (SSLPeerUnverifiedException e) {
            String bodyMessage = StringDecoder.decode(new byte[]{}, 27);
            String bodyContent = StringDecryptor.decryptString(new byte[]{}, 205) + e;
            VLog.i(bodyMessage, bodyContent);
            probeResult = true;
        } catch (SocketTimeoutException e) {
            throw e;
        } catch (IOException e) {
            String message = StringDecoder.decode(new byte[]{}, 164);
            String messageContent = StringDecryptor.decryptString(new byte[]{}, 110) + e;
            VLog.i(message, messageContent);
            e.printStackTrace();
            probeResult = false;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return probeResult;
    }

    /**
     * Throws RedirectException only after recording a valid new URL; every other path returns,
     * which makes the current attempt end with false.
     */
    private void handleRedirect(RedirectState redirectState, HttpURLConnection connection, int responseCode) throws RedirectException {
        String redirectMessage = StringDecryptor.decryptString(new byte[]{}, 246) + responseCode;
        VLog.i(StringDecryptor.decryptString(new byte[]{}, 19), redirectMessage);

        // Once MAX_REDIRECTS (7) redirects have been followed, further redirect responses are not
        // followed.
        if (redirectState.redirectCount >= MAX_REDIRECTS) {
            return;
        }

        String location = connection.getHeaderField(StringDecoder.decode(new byte[]{}, 7));
        if (TextUtils.isEmpty(location)) {
            return;
        }

        String locationMessage = StringDecoder.decode(new byte[]{}, 13) + location;
        VLog.d(StringDecryptor.decryptString(new byte[]{}, 105), locationMessage);

        try {
            URI originalUri = new URI(redirectState.originalUrl);
            URI locationUri = new URI(location);
            location = originalUri.resolve(locationUri).toString();
        } catch (URISyntaxException e) {
            String errorMessage = StringDecryptor.decryptString(new byte[]{}, 22) + location + StringDecryptor.decryptString(new byte[]{},  70) + redirectState.originalUrl;
            VLog.d(StringDecoder.decode(new byte[]{}, 159), errorMessage);
            return;
        }

        // Increments the count before throwing, so each followed redirect counts toward
        // MAX_REDIRECTS and each thrown signal also counts as one attempt in doHttpProbe.
        redirectState.redirectCount++;
        redirectState.currentUrl = location;
        throw new RedirectException();
    }

}
