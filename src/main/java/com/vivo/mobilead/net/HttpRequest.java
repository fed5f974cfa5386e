/*
 * Sends one HTTP request described by a BaseRequest and turns a 200 response into a parsed result.
 * execute first checks network availability and cancellation. When the request type is 2 it
 * form-encodes the request's map into a body. It then opens the connection, either to the URL as
 * given or to an IP resolved through HttpDNS, and hands the response stream to the request's parse
 * and deliver. Every other outcome ends in a RequestException, which executeWithRetry catches to
 * try again up to a given count.
 */
package com.vivo.mobilead.net;

import android.net.Uri;

import com.vivo.httpdns.HttpDnsSDKService;
import com.vivo.httpdns.http.TlsSniSocketFactory;
import com.vivo.ic.SystemUtils;
import com.vivo.mobilead.manager.AdContextManager;
import com.vivo.mobilead.manager.SdkConfig;
import com.vivo.mobilead.util.AdErrorReporter;
import com.vivo.mobilead.util.LogUtil;
import com.vivo.mobilead.util.NetworkUtil;
import com.vivo.mobilead.util.threads.SafeRunnable;
import com.vivo.mobilead.util.threads.ThreadUtils2;

import java.io.BufferedOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public class HttpRequest extends BaseHttp {

    private BaseRequest request;
    /**
     * Defaults to false, so requests built with the one-argument constructor never try HttpDNS and
     * leave the four report fields null.
     */
    private boolean useHttpDns=false;
    /**
     * Passed unchanged to AdErrorReporter when HttpDNS resolution returns no address.
     */
    private String reportTag,reportAction,reportPosition,reportExtra;

    public HttpRequest(BaseRequest request){
        this.request = request;
    }

    public HttpRequest(BaseRequest request,boolean useHttpDns,String reportTag,String reportAction,String reportPosition,String reportExtra){
        this.request = request;
        this.useHttpDns=useHttpDns;
        this.reportTag=reportTag;
        this.reportAction=reportAction;
        this.reportPosition=reportPosition;
        this.reportExtra=reportExtra;
    }

    @Override
    public Object execute() throws RequestException {
        // The network is checked only when a context is set; with no context the request goes
        // ahead and a missing network surfaces later through the catch blocks.
        if (AdContextManager.getInstance().getContext() != null && NetworkUtil.isNetworkUnavailable(AdContextManager.getInstance().getContext())) {
            throw new RequestException(40216, StringDecryptor.decode(new byte[]{}, 254));
        } else {
            HttpURLConnection conn = null;
            String url = this.request.getUrl();
            // A request is refused only when it is cancelled and also not ready; a cancelled
            // request that is still ready is sent anyway.
            if (this.request.isCancelled() && !this.request.isReady()) {
                throw new RequestException(402127, StringDecryptor.decode(new byte[]{}, 18));
            } else {
                String logRequest = StringDecryptor.decode(new byte[]{}, 213) + url + StringDecoder.decode(new byte[]{}, 152);
                LogUtil.d(StringDecryptor.decode(new byte[]{}, 149), logRequest);
                int method = this.request.getRequestType();
                Uri.Builder builder = new Uri.Builder();
                // For type 2 the request's map is form-encoded into the body, so {a=1, b=x y}
                // becomes a=1&b=x%20y; a null map yields an empty body.
                if (method == 2) {
                    Map<String, String> params = this.request.getHeaders();
                    if (params == null) {
                        params = new HashMap();
                    }
                    Iterator iterator = ((Map) params).entrySet().iterator();

                    while (iterator.hasNext()) {
                        Map.Entry<String, String> entry = (Map.Entry) iterator.next();
                        builder.appendQueryParameter(entry.getKey(), entry.getValue());
                    }
                }

                // getEncodedQuery returns null when no parameter was appended, which includes
                // every type other than 2, so it is set to an empty string before its length is
                // taken.
                String encodedParams = builder.build().getEncodedQuery();
                if (encodedParams == null) {
                    encodedParams = "";
                }
                String global = StringDecoder.decode(new byte[]{}, 1) + url;
                LogUtil.d(StringDecoder.decode(new byte[]{}, 169), global);
                OutputStream outputStream = null;
                BufferedOutputStream bos = null;
                InputStream eis = null;

                try {
                    URL requestUrl = new URL(url);
                    // HttpDNS is tried only when this request asked for it, the SDK config's
                    // HttpDNS mode is 1 and the device check passes; otherwise the URL is opened
                    // as given.
                    if (this.useHttpDns && SdkConfig.getInstance().getHttpDnsMode() == 1 && SystemUtils.isVivoPhone()) {
                        // Resolve the host through HttpDNS and connect to the IP directly
                        String header = requestUrl.getHost();
                        String[] strIP = HttpDnsSDKService.getIpsByHostSync(StringDecryptor.decode(new byte[]{}, 66), header);
                        if (strIP != null && strIP.length > 0) {
                            conn = openConnectionWithHost(url.replaceFirst(header, strIP[0]), true, header);
                            conn.setRequestProperty(StringDecryptor.decode(new byte[]{}, 139), header);
                        } else {
                            // With no address the request falls back to the plain URL, and the
                            // failure is reported on a background pool so the reporting does not
                            // hold up the request.
                            conn = this.openConnection(url);
                            ThreadUtils2.executeOnLightPool(new SafeRunnable() {
                                @Override
                                public void safelyRun() {
                                    AdErrorReporter.reportHttpDnsFailure(HttpRequest.this.reportTag, HttpRequest.this.reportAction, HttpRequest.this.reportPosition, HttpRequest.this.reportExtra);
                                }
                            });
                        }
                    } else {
                        conn = this.openConnection(url);
                    }

                    // Connecting and reading each give up after 10 seconds; the resulting
                    // IOException is caught and logged below.
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(10000);
                    if (method == 2) {
                        conn.setDoOutput(true);
                        // Fixed-length streaming must be set before getOutputStream is called, and
                        // the body is fully written and closed here before the response is read.
                        conn.setFixedLengthStreamingMode(encodedParams.getBytes().length);
                        conn.setRequestMethod(StringDecryptor.decode(new byte[]{}, 57));
                        outputStream = conn.getOutputStream();
                        bos = new BufferedOutputStream(outputStream);
                        bos.write(encodedParams.getBytes(this.request.getDefaultValue()));
                        bos.flush();
                        bos.close();
                        // already closed, so the cleanup below skips them
                        bos = null;
                        outputStream.close();
                        outputStream = null;
                    } else if (method == 1) {
                        conn.setRequestMethod(StringDecryptor.decode(new byte[]{}, 141));
                    }

                    // Asking for the header fields makes the connection send the request and read
                    // the response headers, so the status checks below work on the received
                    // response.
                    Map<String, String> headers = HttpUtil.flattenHeaders(conn.getHeaderFields());
                    String responseCodeTag = StringDecoder.decode(new byte[]{}, 50);
                    LogUtil.d(responseCodeTag, StringDecoder.decode(new byte[]{}, 228) + conn.getResponseCode());
                    // Only status 200 counts as success. The parsed result is delivered when it is
                    // not null and returned either way, after the finally block has closed the
                    // streams and disconnected.
                    if (conn.getResponseCode() == 200) {
                        eis = conn.getInputStream();
                        HttpResponse response = new HttpResponse(eis, headers);
                        Object result = this.request.parse(response);
                        if (result != null) {
                            this.request.deliver(result);
                        }

                        return result;
                    }

                    // A non-200 status is only logged and then falls through to the
                    // RequestException after the finally block.
                    String isResponseSuccess = StringDecoder.decode(new byte[]{}, 37);
                    LogUtil.d(isResponseSuccess, StringDecoder.decode(new byte[]{}, 146) + false);
                } catch (RequestException e) {
                    throw e;
                } catch (EOFException e) {
                    LogUtil.e(StringDecoder.decode(new byte[]{}, 42), StringDecryptor.decode(new byte[]{}, 112), e);
                } catch (IOException e) {
                    LogUtil.e(StringDecoder.decode(new byte[]{}, 70), StringDecryptor.decode(new byte[]{}, 58), e);
                } catch (Exception e) {
                    LogUtil.e(StringDecoder.decode(new byte[]{}, 142), StringDecoder.decode(new byte[]{}, 145), e);
                } finally {
                    // Each resource is closed in its own try so a failing close does not skip the
                    // others, and the connection is disconnected last.
                    if (bos != null) {
                        try {
                            bos.close();
                        } catch (Exception e) {
                            LogUtil.e(StringDecryptor.decode(new byte[]{}, 89), StringDecryptor.decode(new byte[]{}, 135) + e);
                        }
                    }

                    if (outputStream != null) {
                        try {
                            outputStream.close();
                        } catch (Exception e) {
                            LogUtil.e(StringDecoder.decode(new byte[]{}, 183), StringDecryptor.decode(new byte[]{}, 86) + e);
                        }
                    }

                    if (eis != null) {
                        try {
                            eis.close();
                        } catch (Exception e) {
                            LogUtil.e(StringDecryptor.decode(new byte[]{}, 173), StringDecoder.decode(new byte[]{}, 120) + e);
                        }
                    }

                    if (conn != null) {
                        conn.disconnect();
                    }
                }

                // Reached after a non-200 status and after any caught exception other than
                // RequestException.
                throw new RequestException(40216, StringDecoder.decode(new byte[]{}, 206));
            }
        }
    }

    @Override
    public Object executeWithRetry(int count) throws RequestException {
        // Attempts run back to back with no delay. A count of zero or less throws at once without
        // sending anything, and each failed attempt is logged only with a fixed message.
        for (int i = 0; i < count; i++) {
            String log = StringDecryptor.decode(new byte[]{}, 109) + i;
            LogUtil.d(StringDecryptor.decode(new byte[]{}, 53), log);

            try {
                return execute();
            } catch (RequestException e) {
                LogUtil.e(StringDecoder.decode(new byte[]{}, 240),
                        StringDecoder.decode(new byte[]{}, 236));
            }
        }
        // Thrown once every attempt has failed, so the code of the last RequestException is not
        // passed on.
        throw new RequestException(40216,
                StringDecryptor.decode(new byte[]{}, 26));
    }

    private HttpURLConnection openConnection(String url) throws IOException {
        return openConnectionWithHost(url, false, "");
    }

    /**
     * Plain HTTP connections are returned untouched; TLS setup applies only to an
     * HttpsURLConnection.
     */
    private HttpURLConnection openConnectionWithHost(String url, boolean usePinnedHostCert, String host) throws IOException {
        URL httpUrl = new URL(url);
        HttpURLConnection conn = (HttpURLConnection) httpUrl.openConnection();
        if (conn instanceof HttpsURLConnection) {
            if (usePinnedHostCert) {
                HttpsURLConnection httpsConn = (HttpsURLConnection) conn;
                // This branch is used only on the HttpDNS path, where host is the name taken from
                // the original URL before it was replaced with an IP.
                httpsConn.setSSLSocketFactory(new TlsSniSocketFactory(httpsConn));
                // The URL holds an IP, so check the certificate against the original host
                httpsConn.setHostnameVerifier(new HostnameVerifier() {
                    @Override
                    public boolean verify(String hostname, SSLSession session) {
                        // The hostname argument, which is the IP, is ignored; the platform default
                        // verifier judges the session against the original name instead.
                        return HttpsURLConnection.getDefaultHostnameVerifier().verify(host, session);
                    }
                });
            } else {
                // Every other HTTPS connection, including the HttpDNS fallback, gets its SSL setup
                // from HttpUtil.
                HttpUtil.applySslContext((HttpsURLConnection) conn);
            }
        }

        return conn;
    }



}
