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
    public static HttpClientManager instance;
    public static int defaultCode = -1;
    public static String TAG = "HttpClientManager";
    public static ReentrantLock lock = new ReentrantLock();
    public HttpConfig config;
    public OkHttpClient client;

    public HttpClientManager() {
        try {
            this.config = new HttpConfig();
            this.client = new OkHttpClient.Builder().connectTimeout((long) this.config.connectTimeout, TimeUnit.SECONDS).readTimeout((long) this.config.readTimeout, TimeUnit.SECONDS).writeTimeout((long) this.config.writeTimeout, TimeUnit.SECONDS).proxy(Proxy.NO_PROXY).build();
        } catch (Exception e) {
        }
    }

    public static HttpClientManager getInstance() {
        if (instance == null) {
            lock.lock();
            if (instance == null) {
                instance = new HttpClientManager();
            }
            lock.unlock();
        }
        return instance;
    }

    public final String buildUrl(String str, Map<String, String> map) {
        if (map == null) {
            return str;
        }
        StringBuilder sb = new StringBuilder(str);
        boolean z = true;
        for (Map.Entry<String, String> entry : map.entrySet()) {
            if (z && (!str.contains(StringDecryptor.decryptString(new byte[0], 145)))) {
                sb.append(StringDecoder.decode(new byte[0], 220));
                sb.append(entry.getKey());
                sb.append(StringDecoder.decode(new byte[0], 6));
                sb.append(entry.getValue());
                z = false;
            }
            sb.append(StringDecryptor.decryptString(new byte[0], 130));
            sb.append(entry.getKey());
            sb.append(StringDecryptor.decryptString(new byte[0], 124));
            sb.append(entry.getValue());
        }
        return sb.toString();
    }

    public void enqueueGet(String str, Map<String, String> map, final StringCipher.ResponseCallback responseCallback, String str2) {
        try {
            final HttpResponse httpResponse = new HttpResponse();
            this.client.newCall(new Request.Builder().url(buildUrl(str, map)).tag(str2).get().build()).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException iOException) {
                    LogUtil.logDebug(HttpClientManager.getTag(), StringDecoder.decode(new byte[0], 248) + iOException.toString());
                    if (responseCallback != null) {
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
                        httpResponse.setBody(response.body().string());
                        responseCallback.onResponse(httpResponse);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public HttpResponse get(String str, Map<String, String> map) {
        Request build = new Request.Builder().url(buildUrl(str, map)).get().build();
        HttpResponse httpResponse = new HttpResponse();
        try {
            Response execute = this.client.newCall(build).execute();
            httpResponse.setStatusCode(execute.code());
            httpResponse.setMessage(execute.message());
            httpResponse.setBody(execute.body().string());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return httpResponse;
    }

    public HttpResponse get(String str) {
        return get(str, null);
    }

    public HttpResponse post(String str, RequestBody requestBody) {
        LogUtil.logDebug(TAG, StringDecoder.decode(new byte[0], 117) + str + StringDecryptor.decryptString(new byte[0], 151) + requestBody.toString());
        Request build = new Request.Builder().url(str).post(requestBody).build();
        HttpResponse httpResponse = new HttpResponse();
        try {
            Response execute = this.client.newCall(build).execute();
            httpResponse.setStatusCode(execute.code());
            httpResponse.setMessage(execute.message());
            httpResponse.setBody(execute.body().string());
        } catch (Exception e) {
            LogUtil.debugTraced(TAG, e.getMessage());
        }
        return httpResponse;
    }

    public HttpResponse postString(String str, String str2) {
        return post(str, RequestBody.create(MediaType.parse(StringDecoder.decode(new byte[0], 219)), str2));
    }

    public HttpResponse postBytes(String str, byte[] bArr) {
        return post(str, RequestBody.create(MediaType.parse(StringDecryptor.decryptString(new byte[0], 8)), bArr));
    }

    public HttpResponse postRaw(String str, RequestBody requestBody) {
        LogUtil.logDebug(TAG, StringDecoder.decode(new byte[0], 169) + str + StringDecryptor.decryptString(new byte[0], 217) + requestBody.toString());
        Request build = new Request.Builder().url(str).post(requestBody).build();
        HttpResponse httpResponse = new HttpResponse();
        try {
            Response execute = this.client.newCall(build).execute();
            httpResponse.setStatusCode(execute.code());
            httpResponse.setMessage(execute.message());
            httpResponse.setBodyBytes(execute.body().bytes());
        } catch (Exception e) {
            LogUtil.debugTraced(TAG, e.getMessage());
        }
        return httpResponse;
    }

    public HttpResponse postRawBytes(String str, byte[] bArr) {
        return postRaw(str, RequestBody.create(MediaType.parse(StringDecoder.decode(new byte[0], 215)), bArr));
    }

    public final void enqueuePost(String str, RequestBody requestBody, final StringCipher.ResponseCallback responseCallback, String str2) {
        LogUtil.logDebug(TAG, StringDecryptor.decryptString(new byte[0], 112) + str + StringDecryptor.decryptString(new byte[0], 91) + requestBody.toString());
        try {
            Request build = new Request.Builder().url(str).post(requestBody).tag(str2).build();
            final HttpResponse httpResponse = new HttpResponse();
            this.client.newCall(build).enqueue(new Callback() {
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

    public void enqueuePostString(String str, String str2, StringCipher.ResponseCallback responseCallback, String str3) {
        enqueuePost(str, RequestBody.create(MediaType.parse(StringDecoder.decode(new byte[0], 87)), str2), responseCallback, str3);
    }

    public static String getTag() {
        return TAG;
    }
}
