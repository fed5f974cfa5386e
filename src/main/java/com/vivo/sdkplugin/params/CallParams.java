/*
 * Holds call parameters on top of the fields inherited from UserInfo. fromMap fills one from a
 * string map, and toMap writes one back into a new map. fromMap sets the local enabled flag and
 * extra value first, and UserInfo.parseInto then fills the inherited fields. toMap does the same
 * in reverse, finishing with fillMap. The class also holds login fields that are set only through
 * their setters.
 */
package com.vivo.sdkplugin.params;

import android.text.TextUtils;

import com.vivo.unionsdk.utils.LOG;

import java.util.HashMap;
import java.util.Map;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public class CallParams extends UserInfo {
    /**
     * This is false by default and stays false unless the map carries a non-empty enable value.
     */
    public boolean enabled = false;

    private String extra;

    public static CallParams fromMap(Map<String, String> param) {
        // A null or empty map is logged and yields null, so callers must check for null.
        if (param != null && param.size() > 0) {
            CallParams params = new CallParams();
            String enable = param.get(StringDecoder.decode(new byte[]{}, 56));
            if (!TextUtils.isEmpty(enable)) {
                // Only the exact string "1" enables the flag. "true" and "0" both give false.
                params.setEnabled(String.valueOf(1).equals(enable));
            }

            String extra = param.get(StringDecoder.decode(new byte[]{}, 146));
            if (!TextUtils.isEmpty(extra)) {
                params.setExtra(extra);
            }

            // The inherited fields are parsed after the local ones, into the same object.
            UserInfo.parseInto(param, params);
            return params;
        } else {
            LOG.e(StringDecryptor.decode(new byte[]{}, 236), StringDecoder.decode(new byte[]{}, 32));
            return null;
        }
    }

    /**
     * Only the inherited sourceKey counts here. A deviceId alone makes the object invalid, even
     * though getId falls back to it.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(sourceKey);
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public Map<String, String> toMap() {
        Map<String, String> param = new HashMap<String, String>();

        // The flag is written as "1" or "0", the same form fromMap tests for.
        String enable = String.valueOf(enabled ? 1 : 0);
        param.put(StringDecoder.decode(new byte[]{}, 30), enable);

        // When extra is null or empty, it is left out of the map rather than written as an empty
        // entry.
        if (!TextUtils.isEmpty(extra)) {
            String extra = this.extra;
            param.put(StringDecoder.decode(new byte[]{}, 135), extra);
        }

        // The inherited fields are added to the same map last.
        fillMap(param);
        return param;
    }

    /**
     * The source key is preferred. The device ID is used only when the source key is null or
     * empty.
     */
    public String getId() {
        if (!TextUtils.isEmpty(sourceKey)) {
            return sourceKey;
        }

        return deviceId;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    @Override
    public String toString() {
        // The field dump is produced only when LOG.DEBUG is set; otherwise the inherited toString
        // is used.
        if (LOG.DEBUG) {
            return StringDecoder.decode(new byte[]{}, 191) + deviceId + StringDecoder.decode(new byte[]{}, 90) + sourceKey
                    + StringDecoder.decode(new byte[]{}, 108) + hostVersion
                    + StringDecoder.decode(new byte[]{}, 26) + enabled
                    + StringDecoder.decode(new byte[]{}, 58)
                    + appVersion + StringDecryptor.decode(new byte[]{}, 133);
        }

        return super.toString();
    }

    /**
     * None of these login fields appear in the debug toString.
     */
    private String openId;
    private String uid;
    private String authToken;
    private String accessToken;
    private String userName;
    private String title;

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getUid() {
        return uid;
    }

    public void setLoginUid(String uid) {
        this.uid = uid;
    }

    public String getAuthToken() {
        return authToken;
    }

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }

    /**
     * This returns authToken, the same value as getAuthToken, not accessToken.
     */
    public String getToken() {
        return authToken;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setLoginToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getUserName() {
        return userName;
    }

    public void setLoginName(String userName) {
        this.userName = userName;
    }

    /**
     * This returns the same value as getUserName.
     */
    public String getAccount() {
        return userName;
    }

    /**
     * This returns the inherited displayName, not userName.
     */
    public String getNickname() {
        return displayName;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /** A short description for the log, without the tokens. */
    public String getSummary() {
        return "openId=" + openId + ", uid=" + uid + ", key=" + getKey() + ", title=" + title;
    }
}
