/*
 * A singleton that runs one payment at a time. pay or payWithChannel clears the previous payment's
 * state, stores the pay info and callback, builds a parameter map from the pay info and any stored
 * user token, appends it to a base URL and opens that URL through LoginManager. onPayResult
 * records the outcome, and finishPay hands it to the callback, or hands over a result with code -1
 * if none was recorded, then reports it and resets. reopenPayPage opens the stored URL again and
 * raises a counter so that finishPay skips one call for each reopen.
 */
package com.vivo.unionsdk.pay;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.vivo.sdkplugin.params.CallParams;
import com.vivo.unionsdk.auth.LoginManager;
import com.vivo.unionsdk.net.WebCookieHelper;
import com.vivo.unionsdk.open.OrderResultInfo;
import com.vivo.unionsdk.open.VivoPayCallback;
import com.vivo.unionsdk.open.VivoPayInfo;
import com.vivo.unionsdk.report.ReportHelper;
import com.vivo.unionsdk.utils.Helpers;
import com.vivo.unionsdk.utils.LOG;
import com.vivo.unionsdk.utils.UrlHelpers;

import java.util.Map;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public class VivoPayManager {
    /**
     * Created lazily by getInstance and never replaced afterwards.
     */
    private static VivoPayManager instance;
    private boolean paying;
    /**
     * Kept together with payInfo so reopenPayPage can open the same page again until resetState
     * clears both.
     */
    private String payUrl;
    private VivoPayInfo payInfo;
    private OrderResultInfo orderResult;
    private VivoPayCallback payCallback;
    /**
     * Not touched by resetState, so the login survives across payments; only logout, setUserInfo
     * and onLoginSuccess change it.
     */
    private TokenInfo userInfo;
    private boolean sandboxMode;
    /**
     * Number of finishPay calls still to be skipped, one for each page reopened by reopenPayPage.
     */
    private int pendingReturns;

    /**
     * Synchronized on the class so that two first calls cannot each create an instance.
     */
    public static synchronized VivoPayManager getInstance() {
        if (instance == null) {
            instance = new VivoPayManager();
        }
        return instance;
    }

    /**
     * Clears only per-payment fields; payCallback, userInfo and sandboxMode stay as they were.
     */
    private void resetState() {
        paying = false;
        orderResult = null;
        payUrl = null;
        payInfo = null;
        pendingReturns = 0;
    }

    public boolean isPaying() {
        return paying;
    }

    public void logout() {
        resetState();
        userInfo = null;
    }

    /**
     * Reports an event with an empty field array.
     */
    private void logPayStart(Context context) {
        String[] fields = new String[]{};
        ReportHelper.reportEvent(context, StringDecoder.decode(new byte[]{}, 45), fields);
    }

    /**
     * Replaces userInfo with whatever parseAuthInfo returns for the given JSON.
     */
    public void setUserInfo(String json) {
        userInfo = WebCookieHelper.parseAuthInfo(json);
    }

    /**
     * A null argument leaves the previous user in place.
     */
    public void onLoginSuccess(CallParams params) {
        if (params == null) {
            return;
        }
        // The open id fills both of the first two constructor arguments, followed by the token.
        userInfo = new TokenInfo(params.getOpenId(), params.getOpenId(), params.getToken());
        LoginManager.getInstance().setUserInfo(params);
    }

    public void pay(Activity activity, VivoPayInfo payInfo, VivoPayCallback callback) {
        // Resetting first keeps a leftover result or skip count from an earlier payment from
        // reaching this one.
        resetState();
        this.payCallback = callback;
        this.payInfo = payInfo;
        ReportHelper.reportPayStart(activity, payInfo);

        // Entries added below go into the map returned by toMapParams, and a put with an existing
        // key overwrites the pay info's own value.
        Map<String, String> params = payInfo.toMapParams();
        params.put(StringDecoder.decode(new byte[]{}, 194), StringDecoder.decode(new byte[]{}, 146));
        String amount = payInfo.getOrderAmount();
        params.put(StringDecoder.decode(new byte[]{}, 53), amount);
        String desc = payInfo.getProductDesc();
        params.put(StringDecoder.decode(new byte[]{}, 35), desc);
        params.put(StringDecryptor.decryptString(new byte[]{}, 244), StringDecoder.decode(new byte[]{}, 61));
        
        // Different entries are added depending on whether the pay info already has a transaction
        // number.
        if (TextUtils.isEmpty(payInfo.getTransNo())) {
            params.put(StringDecryptor.decryptString(new byte[]{}, 190), StringDecoder.decode(new byte[]{}, 89));
        } else {
            params.put(StringDecryptor.decryptString(new byte[]{}, 69), StringDecryptor.decryptString(new byte[]{}, 51));
        }
        // Token, open id and user name are added only when a user is stored.
        putUserInfoParams(params);

        String version = Helpers.formatPackageVersion(activity);
        params.put(StringDecryptor.decryptString(new byte[]{}, 233), version);
        params.put(StringDecoder.decode(new byte[]{}, 210), StringDecoder.decode(new byte[]{}, 165));
        params.put(StringDecryptor.decryptString(new byte[]{}, 139), sandboxMode
            ? StringDecryptor.decryptString(new byte[]{}, 253)
            : StringDecryptor.decryptString(new byte[]{}, 45));

        Map<String, String> extraMap = payInfo.getExtraMap();
        // The front URL entry is copied only when the extra map exists and contains the checked
        // key.
        if (extraMap != null && extraMap.containsKey(StringDecoder.decode(new byte[]{}, 60))) {
            String frontUrl = extraMap.get(StringDecryptor.decryptString(new byte[]{}, 12));
            params.put(StringDecoder.decode(new byte[]{}, 101), frontUrl);
        }

        payUrl = UrlHelpers.appendParams(StringDecryptor.decryptString(new byte[]{}, 119), params);
        // The flag is raised only after the URL is built, just before the page is opened in mode
        // 1.
        paying = true;
        LoginManager.getInstance().openUrlInClient(activity, payUrl, 1);
        logPayStart(activity.getApplicationContext());
    }

    /**
     * Does nothing when either the map or userInfo is null.
     */
    private void putUserInfoParams(Map<String, String> params) {
        if (params != null && userInfo != null) {
            String token = userInfo.getToken();
            params.put(StringDecryptor.decryptString(new byte[]{}, 237), token);
            String openId = userInfo.getOpenId();
            params.put(StringDecoder.decode(new byte[]{}, 188), openId);
            String userName = userInfo.getUserName();
            params.put(StringDecryptor.decryptString(new byte[]{}, 77), userName);
        }
    }

    /**
     * Works like pay, but adds methodId as a string (for example 3 becomes "3"), uses a different
     * base URL and copies nothing from the extra map.
     */
    public void payWithChannel(Activity activity, VivoPayInfo payInfo, VivoPayCallback callback, int methodId) {
        resetState();
        this.payCallback = callback;
        this.payInfo = payInfo;
        ReportHelper.reportPayStart(activity, payInfo);

        Map<String, String> params = payInfo.toMapParams();
        params.put(StringDecoder.decode(new byte[]{}, 240), StringDecoder.decode(new byte[]{}, 99));
        String method = String.valueOf(methodId);
        params.put(StringDecoder.decode(new byte[]{}, 11), method);
        String amount = payInfo.getOrderAmount();
        params.put(StringDecryptor.decryptString(new byte[]{}, 225), amount);
        String desc = payInfo.getProductDesc();
        params.put(StringDecoder.decode(new byte[]{}, 98), desc);
        params.put(StringDecoder.decode(new byte[]{}, 162), StringDecryptor.decryptString(new byte[]{}, 71));
        
        if (TextUtils.isEmpty(payInfo.getTransNo())) {
            params.put(StringDecryptor.decryptString(new byte[]{}, 221), StringDecoder.decode(new byte[]{}, 40));
        } else {
            params.put(StringDecryptor.decryptString(new byte[]{}, 212), StringDecoder.decode(new byte[]{}, 39));
        }
        putUserInfoParams(params);

        String version = Helpers.formatPackageVersion(activity);
        params.put(StringDecoder.decode(new byte[]{}, 73), version);
        params.put(StringDecoder.decode(new byte[]{}, 193), StringDecryptor.decryptString(new byte[]{}, 254));
        params.put(StringDecryptor.decryptString(new byte[]{}, 124), sandboxMode
            ? StringDecryptor.decryptString(new byte[]{}, 47)
            : StringDecryptor.decryptString(new byte[]{}, 31));

        payUrl = UrlHelpers.appendParams(StringDecoder.decode(new byte[]{}, 181), params);
        paying = true;
        LoginManager.getInstance().openUrlInClient(activity, payUrl, 1);
        logPayStart(activity.getApplicationContext());
    }

    public void reopenPayPage(Activity activity) {
        // Acts only between the start of a payment and finishPay's reset, when both the URL and
        // the pay info exist.
        if (!TextUtils.isEmpty(payUrl) && payInfo != null) {
            pendingReturns += 1;
            LoginManager.getInstance().openUrlInClient(activity, payUrl, 1);
        }
    }

    /**
     * Ignored unless a payment with a callback is set up; a second call replaces the earlier
     * result, and the price comes from payInfo rather than from the caller.
     */
    public void onPayResult(int resultCode, String cpOrderNo, String transNo) {
        if (payInfo != null && payCallback != null) {
            String fmt = StringDecoder.decode(new byte[]{}, 45);
            String info = fmt + resultCode + StringDecoder.decode(new byte[]{}, 192) + cpOrderNo
                + StringDecoder.decode(new byte[]{}, 178) + transNo;
            LOG.d(StringDecryptor.decryptString(new byte[]{}, 66), info);

            orderResult = new OrderResultInfo.Builder().transNo(transNo)
                .cpOrderNumber(cpOrderNo).productPrice(payInfo.getOrderAmount())
                .resultCode(resultCode).build();
        }
    }

    /**
     * payInfo and payCallback are dereferenced without checks, so this must only run while a
     * payment is set up.
     */
    public void finishPay(Context context) {
        // Each reopened pay page swallows one return before the result is delivered.
        if (pendingReturns > 0) {
            // With a count of 2, the first two calls return here and the third delivers the
            // result.
            pendingReturns -= 1;
            return;
        }

        if (orderResult == null) {
            // No recorded result means the outcome is unknown, so code -1 is sent with the pay
            // info's own order details.
            orderResult = new OrderResultInfo.Builder().transNo(payInfo.getTransNo())
                .cpOrderNumber(payInfo.getCpOrderNo()).productPrice(payInfo.getOrderAmount())
                .resultCode(-1).build();
        }

        // The callback runs before reporting and reset, so it sees the result while this payment's
        // state is still set.
        payCallback.onVivoPayResult(orderResult.getResultCode(), orderResult);
        // The transaction number reported here is the pay info's, not the one recorded by
        // onPayResult.
        reportResult(context, orderResult.getResultCode(), payInfo.getTransNo());

        String fmt = StringDecryptor.decryptString(new byte[]{}, 45);
        String info = fmt + orderResult.getResultCode()
            + StringDecoder.decode(new byte[]{}, 121) + orderResult.getTransNo();
        LOG.d(StringDecryptor.decryptString(new byte[]{}, 23), info);

        // Resetting last means a repeated finishPay finds no payment and no result.
        resetState();
    }

    private void reportResult(Context context, int resultCode, String transNo) {
        // Three fields: a fixed label, the result code as text and the transaction number, which
        // may be null.
        String[] fields = new String[]{
            StringDecryptor.decryptString(new byte[]{}, 150),
            String.valueOf(resultCode),
            transNo
        };
        ReportHelper.reportEvent(context, StringDecryptor.decryptString(new byte[]{}, 212), fields);
    }

    /**
     * Affects only URLs built afterwards; a payUrl already stored for reopening keeps the earlier
     * setting.
     */
    public void setSandboxMode(boolean sandboxMode) {
        this.sandboxMode = sandboxMode;
    }
}
