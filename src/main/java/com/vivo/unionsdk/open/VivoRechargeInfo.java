package com.vivo.unionsdk.open;

import java.util.HashMap;
import java.util.Map;

/** A recharge request; the SDK gives it its transaction number. */
public class VivoRechargeInfo {
    private String transNo;

    public void setTransNo(String transNo) {
        this.transNo = transNo;
    }

    public String getTransNo() {
        return transNo;
    }

    public Map<String, String> toMapParams() {
        Map<String, String> map = new HashMap<>();
        map.put("transNo", transNo);
        return map;
    }
}
