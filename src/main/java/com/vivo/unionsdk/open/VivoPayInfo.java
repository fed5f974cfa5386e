/*
 * Holds one pay order: the Builder fills the order fields, setters add the account, token and send
 * mode, and toMapParams flattens everything into the string map sent with the request. Extra
 * parameters added through appendExtParams form the base of that map, and getCallbackKey picks
 * which id the result is matched by.
 */
package com.vivo.unionsdk.open;

import android.text.TextUtils;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

/**
 * A pay order as the game builds it, plus what the SDK adds (the vivo account, the way it is sent).
 * The amount is in fen; {@link #unitConvert()} turns it into yuan for old service apps.
 */
public class VivoPayInfo {
    private String appId;
    private String cpOrderNo;
    private String productName;
    private String productDesc;
    private String orderAmount;
    private String vivoSignature;
    private String extUid;
    private String notifyUrl;
    private String expireTime;
    private String extInfo;
    private String cpAgreementNo;
    private String transNo;
    private String uid;
    private String token;
    private boolean pushBySdk;
    private boolean withHoldPay;
    /**
     * Live map returned by getExtraMap, so entries added there also reach toMapParams.
     */
    private final Map<String, String> extraMap = new HashMap<>();

    /**
     * Only the Builder makes instances.
     */
    private VivoPayInfo() {
    }

    public String getAppId() {
        return appId;
    }

    public String getCpOrderNo() {
        return cpOrderNo;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public String getOrderAmount() {
        return orderAmount;
    }

    public String getExtUid() {
        return extUid;
    }

    public void setExtUid(String extUid) {
        this.extUid = extUid;
    }

    public String getCpAgreementNo() {
        return cpAgreementNo;
    }

    public String getTransNo() {
        return transNo;
    }

    public Map<String, String> getExtraMap() {
        return extraMap;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setPushBySdk(boolean pushBySdk) {
        this.pushBySdk = pushBySdk;
    }

    public boolean isWithHoldPay() {
        return withHoldPay;
    }

    public void setWithHoldPay(boolean withHoldPay) {
        this.withHoldPay = withHoldPay;
    }

    /** The vivo account the order is paid from, once the SDK has set it. */
    public String getAccessOpenid() {
        // Null until setUid is called.
        return uid;
    }

    /** True when the order names an account of the game's own (a second number) to credit. */
    public boolean hasSecondNum() {
        // Null and empty extUid both count as absent.
        return !TextUtils.isEmpty(extUid);
    }

    /** The key the result comes back under: the game's order number when the SDK pushes the order. */
    public String getCallbackKey() {
        // Example: with pushBySdk true and cpOrderNo "A1" the key is "A1"; with it false the key
        // is transNo, which stays null if never set.
        return pushBySdk ? cpOrderNo : transNo;
    }

    /** Turns the amount from fen into yuan. */
    public void unitConvert() {
        // Null or empty amounts are left alone; any other non-numeric value makes BigDecimal throw
        // NumberFormatException.
        if (!TextUtils.isEmpty(orderAmount)) {
            // Example: "600" becomes "6.00" and "1" becomes "0.01"; a second call divides again,
            // turning "6.00" into "0.0600", so it must run once per order.
            orderAmount = new BigDecimal(orderAmount).movePointLeft(2).toPlainString();
        }
    }

    public Map<String, String> toMapParams() {
        // Extra params are copied first, so a named field with the same key overrides them unless
        // that field is null: an extra orderAmount of "1" loses to a field value of "600".
        Map<String, String> map = new HashMap<>(extraMap);
        put(map, "appId", appId);
        put(map, "cpOrderNumber", cpOrderNo);
        put(map, "productName", productName);
        put(map, "productDesc", productDesc);
        put(map, "orderAmount", orderAmount);
        put(map, "vivoSignature", vivoSignature);
        put(map, "extUid", extUid);
        put(map, "notifyUrl", notifyUrl);
        put(map, "expireTime", expireTime);
        put(map, "extInfo", extInfo);
        put(map, "cpAgreementNo", cpAgreementNo);
        put(map, "transNo", transNo);
        put(map, "uid", uid);
        put(map, "token", token);
        // Written even when false, unlike the string fields, which are left out when null.
        map.put("pushBySdk", String.valueOf(pushBySdk));
        return map;
    }

    private static void put(Map<String, String> map, String key, String value) {
        if (value != null) {
            map.put(key, value);
        }
    }

    @Override
    public String toString() {
        return "VivoPayInfo" + toMapParams();
    }

    public static class Builder {
        /**
         * One instance per Builder: build returns it directly, so setters called after build alter
         * the order already built.
         */
        private final VivoPayInfo info = new VivoPayInfo();

        public Builder setAppId(String appId) {
            info.appId = appId;
            return this;
        }

        public Builder setCpOrderNo(String cpOrderNo) {
            info.cpOrderNo = cpOrderNo;
            return this;
        }

        public Builder setProductName(String productName) {
            info.productName = productName;
            return this;
        }

        public Builder setProductDesc(String productDesc) {
            info.productDesc = productDesc;
            return this;
        }

        public Builder setOrderAmount(String orderAmount) {
            info.orderAmount = orderAmount;
            return this;
        }

        public Builder setVivoSignature(String vivoSignature) {
            info.vivoSignature = vivoSignature;
            return this;
        }

        public Builder setExtUid(String extUid) {
            info.extUid = extUid;
            return this;
        }

        public Builder setNotifyUrl(String notifyUrl) {
            info.notifyUrl = notifyUrl;
            return this;
        }

        public Builder setExpireTime(String expireTime) {
            info.expireTime = expireTime;
            return this;
        }

        public Builder setExtInfo(String extInfo) {
            info.extInfo = extInfo;
            return this;
        }

        public Builder setTransNo(String transNo) {
            info.transNo = transNo;
            return this;
        }

        /**
         * The same key twice keeps the last value; a key matching a named field is overridden in
         * toMapParams unless that field is null.
         */
        public Builder appendExtParams(String key, String value) {
            info.extraMap.put(key, value);
            return this;
        }

        public VivoPayInfo build() {
            return info;
        }
    }
}
