/*
 * Builds an ad network request and parses its JSON reply. The constructor merges the common
 * parameters into params. getUrl runs once and caches its result. For request type 1 it fills the
 * URL from params and optionally encrypts and signs it. For other types it signs params and leaves
 * the base URL as it is. parse reads the body, decodes it to JSON and hands it to the parser.
 * getHeaders returns the same params map that getUrl changes, so its contents depend on whether
 * getUrl ran first.
 */
package com.vivo.mobilead.net;

import android.text.TextUtils;

import com.vivo.mobilead.manager.AdManager;
import com.vivo.mobilead.parser.AbstractAdParser;
import com.vivo.mobilead.util.CryptoHelper;
import com.vivo.mobilead.util.LogUtil;
import com.vivo.mobilead.util.VOpenLog;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

import org.json.JSONException;
import org.json.JSONObject;

public class SignedJsonRequest extends BaseRequest {
    /**
     * Never null after construction; getUrl may add signature entries to it and then remove the
     * keys listed by UrlParams.getEmptyStrings.
     */
    public HashMap<String, String> params;
    private AbstractAdParser parser;
    /**
     * Cache for getUrl; a null or empty value means the URL has not been built yet.
     */
    private String signedUrl;

    public SignedJsonRequest(int requestType, String url, HashMap<String, String> params, RequestConfig requestConfig, AbstractAdParser abstractAdParser) {
        super(requestType, url, requestConfig);
        this.params = params;
        this.parser = abstractAdParser;
        // With this flag set, getUrl takes the encrypt-and-sign branches.
        setCancelled(true);
        // A null map is replaced so that putCommonParams, putAll and remove always have a map to
        // work on.
        if (this.params == null) {
            this.params = new HashMap<String, String>();
        }
        UrlParams.putCommonParams(this.params);
    }

    /**
     * Decodes the body with the response charset, or a fallback charset, passes it through
     * HttpUtil.identity and parses it as JSON. JSON failures become code 402120 and any other
     * failure becomes 402121.
     */
    @Override
    public Object parse(Response2 response) throws RequestException {
        try {
            // If reading throws IOException, this empty array is kept, so an empty string goes on
            // to parsing.
            byte[] bytes = new byte[0];
            try {
                bytes = HttpUtil.readAllBytes(response.body);
            } catch (IOException e) {
                e.printStackTrace();
            }
            String body = new String(bytes, HttpUtil.resolveCharset(response.charset, StringDecoder.decode(new byte[]{}, 24)));
            String identity;
            JSONObject json;
            try {
                identity = HttpUtil.identity(body);
                json = new JSONObject(identity);
                LogUtil.info(StringDecryptor.decryptString(new byte[]{}, 247), StringDecryptor.decryptString(new byte[]{}, 41) + identity);
            } catch (JSONException e) {
                LogUtil.error(StringDecoder.decode(new byte[]{}, 179), StringDecryptor.decryptString(new byte[]{}, 12), e);
                throw new RequestException(402120, StringDecryptor.decryptString(new byte[]{}, 3));
            } catch (Exception e) {
                LogUtil.error(StringDecryptor.decryptString(new byte[]{}, 102), StringDecryptor.decryptString(new byte[]{}, 225), e);
                throw new RequestException(402121, StringDecryptor.decryptString(new byte[]{}, 112));
            }
            // With no parser, the parsed JSON is dropped and null is returned; a JSONException
            // thrown by the parser reaches the outer catch.
            return this.parser != null ? this.parser.parse(json) : null;
        } catch (UnsupportedEncodingException e) {
            LogUtil.error(StringDecoder.decode(new byte[]{}, 208), StringDecoder.decode(new byte[]{}, 202), e);
        } catch (JSONException e) {
            LogUtil.error(StringDecoder.decode(new byte[]{}, 100), StringDecoder.decode(new byte[]{}, 247), e);
        }
        // Reached only after one of the outer catches has logged its exception, so both cases end
        // as 402121.
        throw new RequestException(402121, StringDecryptor.decryptString(new byte[]{}, 123));
    }

    @Override
    public Map<String, String> getHeaders() {
        return this.params;
    }

    /**
     * Builds the request URL once: for request type 1 the parameters go into the
     * (optionally encrypted) URL, otherwise they are signed and sent separately.
     */
    @Override
    public String getUrl() {
        // Because of this check the build runs only once, and a fallback URL built after a failure
        // is cached as well.
        if (TextUtils.isEmpty(this.signedUrl)) {
            CryptoHelper cryptoHelper = CryptoHelper.getInstance();
            String url = super.getUrl();
            boolean ready = true;
            if (getRequestType() == 1) {
                // Placeholders are filled from params before any encryption, so the signature
                // covers the filled URL.
                String filledUrl = UrlParams.replacePlaceholders(url, this.params);
                String encryptedUrl;
                if (isCancelled()) {
                    try {
                        encryptedUrl = cryptoHelper.encrypt(filledUrl, cryptoHelper.getKeyBytes());
                        ready = true;
                    } catch (Throwable th) {
                        // If encryption fails, ready becomes false, and the branch below falls
                        // back to the plain filled URL.
                        VOpenLog.w(StringDecoder.decode(new byte[]{}, 61), StringDecryptor.decryptString(new byte[]{}, 208) + th.getMessage());
                        encryptedUrl = "";
                        ready = false;
                    }
                } else {
                    encryptedUrl = "";
                    ready = true;
                }
                // When the flag is on and encryption succeeded, the signature is appended to the
                // encrypted URL. Otherwise the plain filled URL is signed and sent, under a
                // different parameter name.
                if (isCancelled() && ready) {
                    String signature = HttpUtil.requestWithParams(filledUrl, false, encryptedUrl, false);
                    this.signedUrl = HttpUtil.appendParam(encryptedUrl, StringDecoder.decode(new byte[]{}, 62), signature);
                } else {
                    String signature = HttpUtil.requestWithParams(filledUrl, true, "", false);
                    this.signedUrl = HttpUtil.appendParam(filledUrl, StringDecryptor.decryptString(new byte[]{}, 221), signature);
                }
                LogUtil.info(StringDecryptor.decryptString(new byte[]{}, 238), StringDecoder.decode(new byte[]{}, 109) + this.signedUrl);
            } else {
                // For these types the base URL is used unchanged and the parameters travel
                // separately.
                this.signedUrl = url;
                if (isCancelled()) {
                    try {
                        byte[] keyBytes = cryptoHelper.getKeyBytes();
                        // Only the parameters that pass the filter are signed; the returned
                        // entries are merged back into params.
                        Map<String, String> sign = cryptoHelper.sign(UrlParams.filterParams(this.params, UrlParams.getEmptyStrings()), keyBytes);
                        if (sign != null && sign.size() > 0) {
                            this.params.putAll(sign);
                        }
                    } catch (Throwable th2) {
                        // The three parameter values reported with the error become empty strings
                        // when there is no map.
                        HashMap<String, String> requestParams = this.params;
                        String str2;
                        String str3;
                        String str4;
                        if (requestParams != null) {
                            str4 = requestParams.get(StringDecryptor.decryptString(new byte[]{}, 210));
                            str2 = this.params.get(StringDecoder.decode(new byte[]{}, 184));
                            str3 = this.params.get(StringDecryptor.decryptString(new byte[]{}, 213));
                        } else {
                            str4 = "";
                            str2 = "";
                            str3 = "";
                        }
                        AdManager.getInstance().reportError(th2, true, str4, str2, str3);
                        VOpenLog.w(StringDecryptor.decryptString(new byte[]{}, 148), StringDecryptor.decryptString(new byte[]{}, 185) + th2.getMessage());
                        ready = false;
                    }
                }
                // Receives params while the signature entries and the listed keys are still
                // present.
                HttpUtil.requestAndStore(this.signedUrl, this.params);
                // The listed keys are removed only after successful signing; after a failure they
                // stay in params.
                if (isCancelled() && ready) {
                    for (String key : UrlParams.getEmptyStrings()) {
                        this.params.remove(key);
                    }
                }
            }
            // ready is true unless encryption or signing failed; it is also true when the flag is
            // off.
            setReady(ready);
        }
        return this.signedUrl;
    }
}
