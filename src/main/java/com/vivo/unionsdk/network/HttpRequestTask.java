/*
 * Performs one HTTP request as a SafetyTask and reports the outcome to a DataLoadListener. doTask
 * opens the connection, picks the request method from method, writes the params (if any) with a
 * signing pair added as a form-encoded or JSON body, then either hands the raw response stream to
 * a StreamCallback or reads the whole body, parses it as JSON and passes it through the
 * DataParser. Failures arrive as DataLoadError codes: 2 for a non-200 status or missing parser, 1
 * when parsing or the success callback fails, 0 for any other exception. The stream and connection
 * are released in finally on every path.
 */
package com.vivo.unionsdk.network;

import android.text.TextUtils;

import com.vivo.unionsdk.auth.SdkBootstrap;
import com.vivo.unionsdk.utils.LOG;
import com.vivo.unionsdk.utils.SafetyTask;
import com.vivo.unionsdk.utils.UrlHelpers;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

import org.json.JSONObject;

public class HttpRequestTask extends SafetyTask {

    private HashMap<String, String> params;
    private DataLoadListener callback;
    private DataParser parser;
    private String url;
    private int method = 0;
    /**
     * When true, an extra request header is set and params are sent as one JSON object instead of
     * form fields.
     */
    private boolean jsonBody = false;

    private static final Charset utf8Charset = StandardCharsets.UTF_8;

    public HttpRequestTask(
            HashMap<String, String> params,
            int method,
            String url,
            DataLoadListener callback,
            DataParser parser) {
        this.params = params;
        this.url = url;
        this.callback = callback;
        this.parser = parser;
        this.method = method;
    }

    /**
     * Builds UTF-8 URL-encoded key=value pairs, each followed by '&', with null values sent as
     * empty; for example {a: "x y"} gives "a=x+y&". An encoding failure yields an empty body
     * instead of an exception.
     */
    private String encodeParams(Map<String, String> data) {
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : data.entrySet()) {
                sb.append(URLEncoder.encode(entry.getKey(), utf8Charset.name()))
                        .append('=')
                        .append(
                                entry.getValue() == null
                                        ? ""
                                        : URLEncoder.encode(
                                                entry.getValue(), utf8Charset.name()))
                        .append('&');
            }
            return sb.toString();
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }

    @Override
    public void doTask() {
        // With the SDK disabled the task returns without calling the callback at all.
        if (!SdkBootstrap.getInstance().isEnabled()) return;
        HttpURLConnection httpURLConnection = null;
        InputStream inputStream = null;
        try {
            httpURLConnection = (HttpURLConnection) new URL(url).openConnection();
            if (method == 1)
                httpURLConnection.setRequestMethod(
                        StringDecryptor.decryptString(new byte[] {}, 7));
            else httpURLConnection.setRequestMethod(StringDecoder.decode(new byte[] {}, 2));
            httpURLConnection.setConnectTimeout(5000);
            httpURLConnection.setDoInput(true);
            httpURLConnection.setInstanceFollowRedirects(true);
            if (jsonBody)
                httpURLConnection.setRequestProperty(
                        StringDecoder.decode(new byte[] {}, 249),
                        StringDecryptor.decryptString(new byte[] {}, 185));

            if (this.params != null) {
                // The signing pair is put into the caller's params map itself, and only when
                // UrlHelpers returns at least two elements whose key and value are both non-empty.
                String[] signParameter = UrlHelpers.getSignParamForPostRequest(this.params);
                String key = null;
                String value = null;

                if (signParameter.length > 1) {
                    key = signParameter[0];
                    value = signParameter[1];
                }

                if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                    this.params.put(key, value);
                }

                // A body is written only for a non-null params map.
                httpURLConnection.setDoOutput(true);
                PrintWriter printWriter = new PrintWriter(httpURLConnection.getOutputStream());
                if (jsonBody) {
                    JSONObject object = new JSONObject(this.params);
                    printWriter.write(object.toString());
                } else printWriter.write(encodeParams(this.params));

                printWriter.flush();
                printWriter.close();
            }

            // A StreamCallback is given the raw stream even for a non-200 status or a null parser;
            // for 4xx and 5xx statuses HttpURLConnection.getInputStream throws, which reaches the
            // outer catch as code 0.
            if (httpURLConnection.getResponseCode() != HttpURLConnection.HTTP_OK
                    || parser == null) {
                if (!(callback instanceof StreamCallback)) {
                    if (callback != null)
                        callback.onDataLoadFailed(new DataLoadError(2));
                    return;
                }
                // stream callbacks get the raw response stream instead of parsed data
                inputStream = httpURLConnection.getInputStream();
                if (inputStream == null)
                    callback.onDataLoadFailed(new DataLoadError(2));
                else ((StreamCallback) callback).onStream(inputStream);
                // onStream must finish reading before it returns, because finally closes the
                // stream right after.
                return;
            }

            inputStream = httpURLConnection.getInputStream();

            BufferedReader bufferedReader =
                    new BufferedReader(new InputStreamReader(inputStream, utf8Charset));
            String line;
            StringBuilder sb = new StringBuilder();
            // A separator is appended after each line because readLine strips line endings.
            while ((line = bufferedReader.readLine()) != null) {
                sb.append(line).append(StringDecoder.decode(new byte[] {}, 169));
            }
            try {
                JSONObject jsonObject = new JSONObject(sb.toString());
                DataResult dataResult = parser.parseData(jsonObject);
                if (callback != null) callback.onDataLoadSucceeded(dataResult);
            } catch (Exception e) {
                if (callback != null)
                    callback.onDataLoadFailed(new DataLoadError(1));
                LOG.e(
                        StringDecoder.decode(new byte[] {}, 223),
                        StringDecoder.decode(new byte[] {}, 229),
                        e);
            }
        } catch (Exception e) {
            if (callback != null)
                callback.onDataLoadFailed(new DataLoadError(0));
            LOG.e(
                    StringDecoder.decode(new byte[] {}, 95),
                    StringDecoder.decode(new byte[] {}, 197),
                    e);
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    LOG.e(
                            StringDecryptor.decryptString(new byte[] {}, 183),
                            StringDecoder.decode(new byte[] {}, 69),
                            e);
                    // A close failure reports a null error, possibly after the callback already
                    // got a success or failure for this request.
                    if (callback != null) callback.onDataLoadFailed(null);
                }
            }
            if (httpURLConnection != null) {
                httpURLConnection.disconnect();
            }
        }
    }
}
