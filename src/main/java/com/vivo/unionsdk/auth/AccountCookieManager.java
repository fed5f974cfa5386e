/*
 * Keeps one account's cookie string encrypted per account id and restores it into the WebView
 * cookie store. saveAccountCookie encrypts the string under the id from CallParams and records
 * that id as the last account. syncCookies later finds an id, from plugin info or else from that
 * last-account record, decrypts its string and writes each name/value pair as a cookie. All
 * methods use the static application context that getInstance stores, so getInstance must be
 * called first.
 */
package com.vivo.unionsdk.auth;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.CookieManager;

import com.vivo.sdkplugin.params.CallParams;
import com.vivo.unionsdk.net.WebCookieHelper;
import com.vivo.unionsdk.utils.CookieEncryptUtil;
import com.vivo.unionsdk.utils.LOG;

import java.util.HashMap;
import java.util.Map;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public class AccountCookieManager {

    /**
     * Overwritten on every getInstance call; stays null until the first one, so the other methods
     * need that call first.
     */
    private static Context appContext;

    public static AccountCookieManager getInstance(Context ctx) {
        appContext = ctx.getApplicationContext();
        return InstanceHolder.getInstance();
    }

    private AccountCookieManager() {
    }

    /**
     * Turns the stored string back into name/value pairs; empty input yields an empty map.
     */
    private static Map<String, String> parseCookieString(String cookieStr) {
        Map<String, String> cookies = new HashMap<>();
        if (TextUtils.isEmpty(cookieStr)) {
            return cookies;
        }
        String[] pairs = cookieStr.split(StringDecoder.decode(new byte[]{}, 182));
        for (String segment : pairs) {
            if (!TextUtils.isEmpty(segment)) {
                // Only segments that split into exactly two parts are kept, so a segment with no
                // separator or with more than one is dropped. Keys are trimmed but values are not,
                // and a repeated key keeps its last value.
                String[] kv = segment.split(StringDecoder.decode(new byte[]{}, 226));
                if (kv.length == 2) {
                    cookies.put(kv[0].trim(), kv[1]);
                }
            }
        }
        return cookies;
    }

    /**
     * Returns false for null params, an empty id or an empty cookie string. Otherwise it returns
     * what encrypt reported.
     */
    public boolean saveAccountCookie(CallParams callParams, String cookieString) {
        String uid = callParams != null ? callParams.getId() : null;
        if (TextUtils.isEmpty(uid) || TextUtils.isEmpty(cookieString)) {
            return false;
        }
        boolean result = false;
        try {
            boolean encrypted = CookieEncryptUtil.encrypt(appContext, uid, cookieString);
            // The last account is updated even when encrypt returned false. If either call throws,
            // result stays false and the error is only logged.
            CookieEncryptUtil.updateLastAccount(appContext, uid);
            result = encrypted;
        } catch (Exception ex) {
            LOG.i(StringDecoder.decode(new byte[]{}, 110), StringDecoder.decode(new byte[]{}, 137) + ex.toString());
        }
        return result;
    }

    // Restores the stored cookies of the current (or last) account into the WebView cookie store.
    public void syncCookies(SyncCallback callback) {
        // With no callback there is nothing to notify, so no work is done.
        if (callback == null) {
            return;
        }
        String uid = null;
        CallParams params = WebCookieHelper.parsePluginInfo(StringDecoder.decode(new byte[]{}, 172));
        if (params != null) {
            uid = params.getId();
            // An empty id from plugin info falls back to the stored last account, and that id is
            // reported. When params is null, uid stays null and the method stops below.
            if (TextUtils.isEmpty(uid)) {
                uid = CookieEncryptUtil.getLastAccount(appContext);
                LOG.i(StringDecryptor.decryptString(new byte[]{}, 4), StringDecoder.decode(new byte[]{}, 244) + uid);
                LoginManager.getInstance().reportStatus(uid);
            }
        }
        if (TextUtils.isEmpty(uid)) {
            LOG.i(StringDecoder.decode(new byte[]{}, 248), StringDecryptor.decryptString(new byte[]{}, 162));
            // The callback is notified even when there is no account to restore.
            callback.done();
            return;
        }
        try {
            String cookieString = CookieEncryptUtil.decrypt(appContext, uid);
            if (!TextUtils.isEmpty(cookieString)) {
                CookieManager cm = CookieManager.getInstance();
                cm.setAcceptCookie(true);
                Map<String, String> cookies = parseCookieString(cookieString);
                for (Map.Entry<String, String> entry : cookies.entrySet()) {
                    // Every cookie goes to the same fixed URL, as "name" + separator + "value".
                    CookieManager.getInstance().setCookie(StringDecryptor.decryptString(new byte[]{}, 111),
                            entry.getKey() + StringDecryptor.decryptString(new byte[]{}, 2) + entry.getValue());
                }
                // flush is only called from Lollipop (API 21) onward.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    CookieManager.getInstance().flush();
                }
            }
        } catch (Exception ex) {
            LOG.e(StringDecoder.decode(new byte[]{}, 192),
                    StringDecoder.decode(new byte[]{}, 145) + ex.toString());
        } finally {
            // Being in finally, this covers every path past the null check, including a failed
            // decrypt, so the callback runs exactly once there.
            callback.done();
        }
    }

    public String getLastAccount() {
        return CookieEncryptUtil.getLastAccount(appContext);
    }

    public static final class InstanceHolder {
        private static final AccountCookieManager INSTANCE = new AccountCookieManager();

        public static AccountCookieManager getInstance() {
            return INSTANCE;
        }
    }
}
