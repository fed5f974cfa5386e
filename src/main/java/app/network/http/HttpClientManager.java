/*
 * Wraps one shared OkHttpClient, built from HttpConfig timeouts with proxies bypassed, and offers
 * blocking and queued GET and POST calls that all report their results as HttpResponse objects.
 * getInstance lazily creates the single manager under a static lock; callers then go through get,
 * post, postRaw or the enqueue methods. The typed helpers only wrap a body in a RequestBody with a
 * decoded media type before delegating. GET query strings come from buildUrl. Blocking calls
 * return their HttpResponse even when the request throws, while queued calls hand the filled
 * HttpResponse to a StringCipher.ResponseCallback from OkHttp's dispatcher thread.
 */
package app.network.http;

import java.io.IOException;
import java.net.Proxy;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;
import app.util3.LogUtil;

public class HttpClientManager {
    /**
     * Singleton slot filled by getInstance; it stays null until the first call.
     */
    public static HttpClientManager instance;
    /**
     * Status written into an HttpResponse when a queued call fails with an IOException, so
     * callbacks can tell a transport failure apart from any real HTTP status.
     */
    public static int defaultCode = -1;
    public static String TAG = "HttpClientManager";
    /**
     * Guards creation of instance in getInstance.
     */
    public static ReentrantLock lock = new ReentrantLock();
    public HttpConfig config;
    public OkHttpClient client;

    public HttpClientManager() {
        try {
            this.config = new HttpConfig();
            // Timeouts are read as seconds from HttpConfig, 60 each by default, and Proxy.NO_PROXY
            // makes connections go direct whatever the system proxy settings are.
            this.client = new OkHttpClient.Builder().connectTimeout((long) this.config.connectTimeout, TimeUnit.SECONDS).readTimeout((long) this.config.readTimeout, TimeUnit.SECONDS).writeTimeout((long) this.config.writeTimeout, TimeUnit.SECONDS).proxy(Proxy.NO_PROXY).build();
        } catch (Exception e) {
        }
    }

    public static HttpClientManager getInstance() {
        // The outer null check skips locking once the instance exists; the inner check under the
        // lock stops two threads that both saw null from each building a manager.
        if (instance == null) {
            lock.lock();
            if (instance == null) {
                instance = new HttpClientManager();
            }
            lock.unlock();
        }
        return instance;
    }

    /**
     * Appends each map entry as key, a decoded key/value separator, then value, in the map's
     * iteration order. Only the first entry can get the leading separator, and only when url does
     * not already contain the decoded marker string; every later entry, and the first one when the
     * marker is present, gets the pair separator instead. A null map returns url itself, and an
     * empty map returns an unchanged copy. Keys and values are appended as given, without
     * encoding.
     */
    public final String buildUrl(String url, Map<String, String> params) {
        if (params == null) {
            return url;
        }
        StringBuilder sb = new StringBuilder(url);
        boolean first = true;
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (first && (!url.contains(StringDecryptor.decryptString(new byte[0], 145)))) {
                sb.append(StringDecoder.decode(new byte[0], 220));
                sb.append(entry.getKey());
                sb.append(StringDecoder.decode(new byte[0], 6));
                sb.append(entry.getValue());
                first = false;
                continue;
            }
            sb.append(StringDecryptor.decryptString(new byte[0], 130));
            sb.append(entry.getKey());
            sb.append(StringDecryptor.decryptString(new byte[0], 124));
            sb.append(entry.getValue());
        }
        return sb.toString();
    }

    /**
     * Queues a GET for buildUrl(url, params), tags the request with tag, and returns at once; the
     * outcome arrives later through responseCallback. With a null callback the request is still
     * sent, but its result is dropped.
     */
    public void enqueueGet(String url, Map<String, String> params, final StringCipher.ResponseCallback responseCallback, String tag) {
        try {
            // One HttpResponse per call, filled by whichever callback method OkHttp invokes.
            final HttpResponse httpResponse = new HttpResponse();
            this.client.newCall(new Request.Builder().url(buildUrl(url, params)).tag(tag).get().build()).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException iOException) {
                    LogUtil.logDebug(HttpClientManager.getTag(), StringDecoder.decode(new byte[0], 248) + iOException.toString());
                    if (responseCallback != null) {
                        // Transport failures carry defaultCode (-1) and the exception message in
                        // place of an HTTP status.
                        httpResponse.setStatusCode(HttpClientManager.defaultCode);
                        httpResponse.setMessage(iOException.getMessage());
                        responseCallback.onResponse(httpResponse);
                    }
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    LogUtil.logDebug(HttpClientManager.getTag(), StringDecryptor.decryptString(new byte[0], 138) + response.toString());
                    if (responseCallback != null) {
                        httpResponse.setStatusCode(response.code());
                        httpResponse.setMessage(response.message());
                        // string() reads the whole body into memory; an IOException thrown here
                        // leaves onResponse toward OkHttp and does not reach responseCallback.
                        httpResponse.setBody(response.body().string());
                        responseCallback.onResponse(httpResponse);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Blocking GET on the calling thread. The request is built outside the try, so a malformed url
     * throws to the caller. If executing or reading fails, the stack trace is printed and the
     * returned HttpResponse keeps its defaults, for example status 500 and an empty body when the
     * connection fails.
     */
    public HttpResponse get(String url, Map<String, String> params) {
        Request request = new Request.Builder().url(buildUrl(url, params)).get().build();
        HttpResponse httpResponse = new HttpResponse();
        try {
            Response response = this.client.newCall(request).execute();
            httpResponse.setStatusCode(response.code());
            httpResponse.setMessage(response.message());
            httpResponse.setBody(response.body().string());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return httpResponse;
    }

    /**
     * Same as get with no query parameters.
     */
    public HttpResponse get(String url) {
        return get(url, null);
    }

    /**
     * Blocking POST of requestBody to url after logging both. requestBody.toString() runs before
     * the try, so a null body throws to the caller. Request failures go to LogUtil.debugTraced,
     * and the HttpResponse keeps its defaults as in get.
     */
    public HttpResponse post(String url, RequestBody requestBody) {
        LogUtil.logDebug(TAG, StringDecoder.decode(new byte[0], 117) + url + StringDecryptor.decryptString(new byte[0], 151) + requestBody.toString());
        // The url is used as given; no query string is built for POSTs.
        Request request = new Request.Builder().url(url).post(requestBody).build();
        HttpResponse httpResponse = new HttpResponse();
        try {
            Response response = this.client.newCall(request).execute();
            httpResponse.setStatusCode(response.code());
            httpResponse.setMessage(response.message());
            httpResponse.setBody(response.body().string());
        } catch (Exception e) {
            LogUtil.debugTraced(TAG, e.getMessage());
        }
        return httpResponse;
    }

    /**
     * Wraps body as a text RequestBody with a decoded media type and posts it with a blocking
     * call.
     */
    public HttpResponse postString(String url, String body) {
        return post(url, RequestBody.create(MediaType.parse(StringDecoder.decode(new byte[0], 219)), body));
    }

    /**
     * Byte form of postString, with its own decoded media type.
     */
    public HttpResponse postBytes(String url, byte[] body) {
        return post(url, RequestBody.create(MediaType.parse(StringDecryptor.decryptString(new byte[0], 8)), body));
    }

    /**
     * Like post, but the reply is stored through setBodyBytes, so body stays empty and bodyBytes
     * holds the payload; use it when the response is not text.
     */
    public HttpResponse postRaw(String url, RequestBody requestBody) {
        LogUtil.logDebug(TAG, StringDecoder.decode(new byte[0], 169) + url + StringDecryptor.decryptString(new byte[0], 217) + requestBody.toString());
        Request request = new Request.Builder().url(url).post(requestBody).build();
        HttpResponse httpResponse = new HttpResponse();
        try {
            Response response = this.client.newCall(request).execute();
            httpResponse.setStatusCode(response.code());
            httpResponse.setMessage(response.message());
            httpResponse.setBodyBytes(response.body().bytes());
        } catch (Exception e) {
            LogUtil.debugTraced(TAG, e.getMessage());
        }
        return httpResponse;
    }

    /**
     * Sends bytes through postRaw, so the reply is also kept as bytes.
     */
    public HttpResponse postRawBytes(String url, byte[] body) {
        return postRaw(url, RequestBody.create(MediaType.parse(StringDecoder.decode(new byte[0], 215)), body));
    }

    /**
     * Queued form of post: logs, tags and enqueues the request, then reports through
     * responseCallback as enqueueGet does, with defaultCode on a transport failure. If building or
     * enqueuing throws, the exception is dropped and the callback is not invoked.
     */
    public final void enqueuePost(String url, RequestBody requestBody, final StringCipher.ResponseCallback responseCallback, String tag) {
        LogUtil.logDebug(TAG, StringDecryptor.decryptString(new byte[0], 112) + url + StringDecryptor.decryptString(new byte[0], 91) + requestBody.toString());
        try {
            Request request = new Request.Builder().url(url).post(requestBody).tag(tag).build();
            final HttpResponse httpResponse = new HttpResponse();
            this.client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException iOException) {
                    LogUtil.logDebug(HttpClientManager.getTag(), StringDecryptor.decryptString(new byte[0], 98) + iOException.toString());
                    if (responseCallback != null) {
                        httpResponse.setStatusCode(HttpClientManager.defaultCode);
                        httpResponse.setMessage(iOException.getMessage());
                        responseCallback.onResponse(httpResponse);
                    }
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    LogUtil.logDebug(HttpClientManager.getTag(), StringDecryptor.decryptString(new byte[0], 167) + response.toString());
                    if (responseCallback != null) {
                        httpResponse.setStatusCode(response.code());
                        httpResponse.setMessage(response.message());
                        httpResponse.setBody(response.body().string());
                        responseCallback.onResponse(httpResponse);
                    }
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Text form of enqueuePost, using a decoded media type for body.
     */
    public void enqueuePostString(String url, String body, StringCipher.ResponseCallback responseCallback, String tag) {
        enqueuePost(url, RequestBody.create(MediaType.parse(StringDecoder.decode(new byte[0], 87)), body), responseCallback, tag);
    }

    /**
     * The anonymous callbacks use this as their log tag.
     */
    public static String getTag() {
        return TAG;
    }
}
