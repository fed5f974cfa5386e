/*
 * Builds an OrderData from a server response by reading the fields of one nested object through
 * JsonParser lookups.
 */
package com.vivo.sdkplugin.parser;

import com.vivo.sdkplugin.model.OrderData;
import com.vivo.unionsdk.network.DataParser;
import com.vivo.unionsdk.network.DataResult;
import com.vivo.unionsdk.utils.JsonParser;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

import org.json.JSONObject;

public class OrderDataParser extends DataParser {
    @Override
    public DataResult parseData(JSONObject object) {
        OrderData orderData = new OrderData();
        // When the nested object is absent, the OrderData comes back with only its default values,
        // never null.
        JSONObject data = JsonParser.getJSONObject(object, StringDecoder.decode(new byte[0], 199));
        if (data != null) {
            orderData.setType(JsonParser.getInt(data, StringDecoder.decode(new byte[0], 87)));
            orderData.setName(JsonParser.getString(data, StringDecoder.decode(new byte[0], 193)));
            orderData.setCount(JsonParser.getInt(data, StringDecoder.decode(new byte[0], 193)));
            orderData.setCode(JsonParser.getString(data, StringDecoder.decode(new byte[0], 146)));
            orderData.setTag(JsonParser.getString(data, StringDecoder.decode(new byte[0], 85)));
            orderData.setTagId(JsonParser.getInt(data, StringDecoder.decode(new byte[0], 125)));
            orderData.setLevel(JsonParser.getInt(data, StringDecryptor.decrypt(new byte[0], 117)));
        }

        return orderData;
    }
}
