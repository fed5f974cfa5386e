/*
 * Reads a JSON body whose data object maps host names to their own JSON objects. The signature
 * field is copied onto the response before any other check. The record is then built only if the
 * status is 200 and data holds an entry with an address array for the requested host; every other
 * case returns DnsRecord.create for the host.
 */
package com.vivo.httpdns.parser;

import android.text.TextUtils;

import com.vivo.httpdns.config.Config;
import com.vivo.httpdns.db.DnsRecord;
import com.vivo.httpdns.http.HttpRequest;
import com.vivo.httpdns.response.DnsResponse;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * desc: json字串的内容还是json 格式的解析
 */
public class NestedJsonParser implements ResponseParser {

    private static final String stringOne = null;

    private static final String stringTwo = null;

    private static final String stringThree = null;

    private static final String stringFour = null;

    private static final String stringFive = null;

    private static final String stringSix = null;


    @Override
    public DnsRecord parse(DnsResponse response, HttpRequest request, Config config, String raw) {
        if (TextUtils.isEmpty(raw)) {
            return DnsRecord.create(request.getHost());
        }

        JSONObject json = null;
        if (!TextUtils.isEmpty(raw)) {
            try {
                json = new JSONObject(raw);
            } catch (Exception e) {
                // ignore
            }
        }

        // 判断是否是合法的json 字符串
        if (json == null) return DnsRecord.create(request.getHost());

        String sign = json.optString(StringDecryptor.decryptString(new byte[]{}, 29));
        // Set even when parsing fails later, so a non-200 response still keeps its signature; an
        // absent field gives an empty string.
        if (response != null) {
            response.setSignature(sign);
        }

        int ttl = json.optInt(StringDecoder.decode(new byte[]{}, 31));
        JSONObject data = json.optJSONObject(StringDecoder.decode(new byte[]{}, 137));
        // The status check needs a response, so a null one falls back here as well.
        if (response == null || response.getStatusCode() != 200 || data == null) {
            return DnsRecord.create(request.getHost());
        }
        // The nested object is looked up by the exact requested host string; other hosts in data
        // are ignored.
        JSONObject dnsJson = data.optJSONObject(request.getHost());
        if (dnsJson == null) return DnsRecord.create(request.getHost());
        int type = dnsJson.optInt(StringDecoder.decode(new byte[]{}, 151));
        JSONArray ipArray = dnsJson.optJSONArray(StringDecryptor.decryptString(new byte[]{}, 42));
        if (ipArray == null) return DnsRecord.create(request.getHost());
        // An empty array still builds a record, with zero addresses, instead of taking the create
        // fallback.
        String[] ips = new String[ipArray.length()];
        for (int index = 0; index < ipArray.length(); index++) {
            ips[index] = ipArray.optString(index);
        }

        // The record is always named after the requested host, not after any name in the body.
        return DnsRecord.createWithTimestamp(request.getHost(), ips, type, ttl);
    }
}
