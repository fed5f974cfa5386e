/*
 * Collects four string fields through setters and turns them into a JSONObject on demand. toJson
 * writes them under decoded keys and returns null if building fails.
 */
package com.vivo.mobilead.data;

import com.vivo.mobilead.util.LogUtil;

import app.crypto.StringDecoder;
import sdk.strings.sdk.internal.internal.TextDecoder;

import org.json.JSONObject;

public class JsonRecord {
    /**
     * content and remark start as empty strings while id and name start null, so an unset id or
     * name is left out of the JSON because JSONObject.put with a null value removes the key.
     */
    private String content = "";
    private String id;
    private String name;
    private String remark = "";

    public void setContent(String content) {
        this.content = content;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        String idKey = StringDecoder.decode(new byte[]{}, 11);
        String nameKey = StringDecoder.decode(new byte[]{}, 64);
        String contentKey = TextDecoder.decode(new byte[]{}, 60);
        String remarkKey = TextDecoder.decode(new byte[]{}, 56);
        // Any exception from put is logged and makes the result null, so callers must check for
        // null before use.
        try {
            json.put(idKey, this.id);
            json.put(nameKey, this.name);
            json.put(contentKey, this.content);
            json.put(remarkKey, this.remark);
            return json;
        } catch (Exception e) {
            LogUtil.error(StringDecoder.decode(new byte[]{}, 232), TextDecoder.decode(new byte[]{}, 214) + e);
            return null;
        }
    }
}
