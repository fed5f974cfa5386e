/*
 * Thin front for HttpClientManager that also declares the ResponseCallback used by its queued
 * calls. The constructor makes sure the shared manager exists. postString logs a text body and
 * then posts it with a blocking call, and get and getSafe issue blocking GETs. getSafe turns any
 * thrown exception into a default HttpResponse.
 */
package app.network.http;

import android.util.Log;

import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public class StringCipher {

    /**
     * Implemented by callers of HttpClientManager's enqueue methods, which pass it the filled
     * HttpResponse.
     */
    public interface ResponseCallback {
        void onResponse(HttpResponse httpResponse);
    }

    public StringCipher() {
        new HttpConfig();
        initClient();
    }

    public final void initClient() {
        HttpClientManager.getInstance();
    }

    public HttpResponse postString(String str, String str2) {
        return postAndLog(str, RequestBody.create(MediaType.parse(StringDecoder.decode(new byte[0], 31)), str2));
    }

    public final HttpResponse postAndLog(String str, RequestBody requestBody) {
        Log.i(StringDecryptor.decryptString(new byte[0], 33), StringDecoder.decode(new byte[0], 174) + str + StringDecryptor.decryptString(new byte[0], 52) + requestBody.toString());
        return HttpClientManager.getInstance().post(str, requestBody);
    }

    public HttpResponse get(String str) {
        return getSafe(str, null);
    }

    /**
     * Catches exceptions from HttpClientManager.get, such as an invalid url rejected while the
     * request is built, and returns a fresh HttpResponse with status 500 instead.
     */
    public HttpResponse getSafe(String str, Map<String, String> map) {
        try {
            return HttpClientManager.getInstance().get(str, map);
        } catch (Exception e) {
            return new HttpResponse();
        }
    }
}
