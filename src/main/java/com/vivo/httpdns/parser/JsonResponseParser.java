/*
 * Builds a DnsRecord from a flat JSON body that holds a name, an IP type and an array of
 * addresses. Empty or unparsable bodies, a missing array and an empty array all return
 * DnsRecord.create for the requested host. Otherwise every array element becomes an address
 * string.
 */
package com.vivo.httpdns.parser;

import android.text.TextUtils;

import com.vivo.httpdns.config.Config;
import com.vivo.httpdns.db.DnsRecord;
import com.vivo.httpdns.http.HttpRequest;
import com.vivo.httpdns.response.DnsResponse;

import app.crypto.StringDecryptor;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * desc: 解析json格式的响应
 */
public class JsonResponseParser implements ResponseParser {

    private static final String stringOne = null;

    private static final String stringTwo = null;

    private static final String stringThree = null;

    private static final String stringFour = null;

    private static final String stringFive = null;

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

        String uni = json.optString(StringDecryptor.decryptString(new byte[]{}, 71));
        // A missing or non-numeric type becomes 0 through optInt.
        int ipType = json.optInt(StringDecryptor.decryptString(new byte[]{}, 132));
        JSONArray dataArray = json.optJSONArray(StringDecryptor.decryptString(new byte[]{}, 251));
        // optJSONArray returns null when the key is absent or holds something other than an array.
        if (dataArray == null) return DnsRecord.create(request.getHost());
        int size = dataArray.length();
        String[] ips = new String[size];
        for (int index = 0; index < dataArray.length(); index++) {
            ips[index] = dataArray.optString(index);
        }

        // back json格式异常
        if (size == 0) return DnsRecord.create(request.getHost());

        // An absent or empty name falls back to the requested host.
        return DnsRecord.createWithIpsAndType(TextUtils.isEmpty(uni) ? request.getHost() : uni, ips, ipType);
    }
}
