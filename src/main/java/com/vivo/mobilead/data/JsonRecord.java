package com.vivo.mobilead.data;

import com.vivo.mobilead.util.LogUtil;

import app.crypto.StringDecoder;
import sdk.strings.sdk.internal.internal.TextDecoder;

import org.json.JSONObject;

public class JsonRecord {
    private String content = "";
    private String id;
    private String name;
    private String remark = "";

    public void setContent(String str) {
        this.content = str;
    }

    public void setRemark(String str) {
        this.remark = str;
    }

    public void setId(String str) {
        this.id = str;
    }

    public void setName(String str) {
        this.name = str;
    }

    public JSONObject toJson() {
        JSONObject jSONObject = new JSONObject();
        String idKey = StringDecoder.decode(new byte[]{}, 11);
        String nameKey = StringDecoder.decode(new byte[]{}, 64);
        String contentKey = TextDecoder.decode(new byte[]{}, 60);
        String remarkKey = TextDecoder.decode(new byte[]{}, 56);
        try {
            jSONObject.put(idKey, this.id);
            jSONObject.put(nameKey, this.name);
            jSONObject.put(contentKey, this.content);
            jSONObject.put(remarkKey, this.remark);
            return jSONObject;
        } catch (Exception e) {
            LogUtil.error(StringDecoder.decode(new byte[]{}, 232), TextDecoder.decode(new byte[]{}, 214) + e);
            return null;
        }
    }
}
