/*
 * Checks whether a URL answers with a 2xx or 3xx status. checkUrl returns false when the network
 * is blocked, on any exception, or on a status outside 200 to 399. It opens an HttpURLConnection
 * with 10-second timeouts and the SDK user agent. When HTTPDNS applies, the host in the URL is
 * swapped for the first resolved IP while the Host header and the certificate check keep the
 * original name. If resolution gives nothing, it connects normally and reports the failure on a
 * background pool using the four log strings from the constructor.
 */
package com.vivo.mobilead.net;

import android.content.Context;

import com.vivo.httpdns.HttpDnsSDKService;
import com.vivo.httpdns.http.TlsSniSocketFactory;
import com.vivo.ic.SystemUtils;
import com.vivo.mobilead.manager.AdContextManager;
import com.vivo.mobilead.manager.SdkConfig;
import com.vivo.mobilead.util.AdErrorReporter;
import com.vivo.mobilead.util.DeviceHelper;
import com.vivo.mobilead.util.IoUtils;
import com.vivo.mobilead.util.LogUtil;
import com.vivo.mobilead.util.NetworkUtil;
import com.vivo.mobilead.util.threads.SafeRunnable;
import com.vivo.mobilead.util.threads.ThreadUtils2;

import java.io.Closeable;
import java.io.EOFException;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public class UrlChecker extends BaseHttp {

    /**
     * Set per instance; HTTPDNS is used only if this is true, the config mode is 1 and the device
     * check passes.
     */
    private boolean useHttpDns = false;
    private String logTag;
    private String logTitle;
    private String logMsg;
    private String logExtra;

    public UrlChecker(boolean useHttpDns, String logTag, String logTitle, String logMsg, String logExtra) {
        this.useHttpDns = useHttpDns;
        this.logTag = logTag;
        this.logTitle = logTitle;
        this.logMsg = logMsg;
        this.logExtra = logExtra;
    }

    public boolean checkUrl(String trackUrl) {
        String checkTag = StringDecryptor.decryptString(new byte[]{}, 112);
        boolean result = false;
        Context context = AdContextManager.getInstance().getContext();
        // The blocked-network test runs only when a context exists; with a null context the check
        // goes ahead.
        if (context != null && NetworkUtil.isBlocked(AdContextManager.getInstance().getContext())) {
            return false;
        }

        HttpURLConnection connection = null;
        try {
            URL checkUrl = new URL(trackUrl);
            if (useHttpDns && 1 == SdkConfig.getInstance().getHttpDnsMode() && SystemUtils.isVivoPhone()) {
                String host = checkUrl.getHost();
                String[] ips = HttpDnsSDKService.getIpsByHostSync(StringDecryptor.decryptString(new byte[]{}, 181), host);
                // replaceFirst swaps the first occurrence of the host text in the URL string for
                // ips[0]; any later ips are ignored.
                if (ips != null && ips.length > 0) {
                    checkUrl = new URL(trackUrl.replaceFirst(host, ips[0]));
                    connection = openConnection(checkUrl, true, host);
                    // The Host header keeps the original name so the server can route the request
                    // even though the URL now holds an IP.
                    connection.setRequestProperty(StringDecryptor.decryptString(new byte[]{}, 35), host);
                } else {
                    connection = openConnection(checkUrl);
                    // The report runs on the light pool so checkUrl does not wait for it, and the
                    // plain connection is used either way.
                    ThreadUtils2.executeOnLightPool(new SafeRunnable() {
                        @Override
                        public void safelyRun() {
                            AdErrorReporter.reportHttpDnsFailure(logTag, logTitle, logMsg, logExtra);
                        }
                    });
                }
            } else {
                connection = openConnection(checkUrl);
            }

            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setDoOutput(false);
            connection.setUseCaches(false);
            connection.setRequestMethod(StringDecryptor.decryptString(new byte[]{}, 117));
            connection.setRequestProperty(StringDecryptor.decryptString(new byte[]{}, 213), DeviceHelper.getInstance().getUserAgent());
            int responseCode = connection.getResponseCode();
            LogUtil.debug(checkTag, StringDecoder.decode(new byte[]{}, 125) + responseCode);
            // For example, 302 counts as reachable, while 404 or 500 yields false.
            result = responseCode >= 200 && responseCode <= 399;
        } catch (EOFException e) {
             LogUtil.error(StringDecryptor.decryptString(new byte[]{}, 111), StringDecoder.decode(new byte[]{}, 14), e);
        } catch (IOException e) {
            LogUtil.error(StringDecoder.decode(new byte[]{}, 147), StringDecryptor.decryptString(new byte[]{}, 55), e);
        } catch (Exception e) {
             LogUtil.error(StringDecoder.decode(new byte[]{}, 249), StringDecryptor.decryptString(new byte[]{}, 204), e);
        } finally {
            try {
                IoUtils.closeQuietly(new Closeable[]{null});
                IoUtils.closeQuietly(new Closeable[]{null});
                // connection stays null when the URL constructor or openConnection throws, so
                // disconnect is guarded.
                if (connection != null) {
                    connection.disconnect();
                }
            } catch (Exception ex) {
                LogUtil.error(StringDecryptor.decryptString(new byte[]{}, 167), StringDecoder.decode(new byte[]{}, 252) + ex);
            }
        }
        return result;
    }

    /**
     * Plain overload with HTTPDNS off, so HTTPS connections get HttpUtil.applySslContext.
     */
    private HttpURLConnection openConnection(URL url) throws IOException {
        return openConnection(url, false, "");
    }

    private HttpURLConnection openConnection(URL url, boolean useHttpDns, final String arg) throws IOException {
        HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
        if (urlConnection instanceof HttpsURLConnection) {
            // The custom socket factory and hostname verifier are set only when the URL holds a
            // resolved IP and arg holds the original host.
            if (useHttpDns) {
                HttpsURLConnection httpsUrlConnection = (HttpsURLConnection) urlConnection;
                TlsSniSocketFactory tlsSniSocketFactory = new TlsSniSocketFactory(httpsUrlConnection);
                httpsUrlConnection.setSSLSocketFactory(tlsSniSocketFactory);
                // The URL carries a resolved IP, so verify the certificate against the original host
                httpsUrlConnection.setHostnameVerifier(new HostnameVerifier() {
                    @Override
                    public boolean verify(String s, SSLSession sslSession) {
                        return HttpsURLConnection.getDefaultHostnameVerifier().verify(arg, sslSession);
                    }
                });
            } else {
                // Non-HTTPS connections are returned without any SSL setup.
                HttpUtil.applySslContext((HttpsURLConnection) urlConnection);
            }
        }
        return urlConnection;
    }
}
