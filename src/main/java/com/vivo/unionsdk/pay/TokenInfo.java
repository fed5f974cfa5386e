/*
 * Account holder for the pay page, set once by the constructor; its argument order matches
 * VivoAccountCallback.onVivoAccountLogin: user name, open id, token.
 */
package com.vivo.unionsdk.pay;

/** The logged-in account the pay page is opened for. */
public class TokenInfo {
    private final String userName;
    private final String openId;
    private final String token;

    public TokenInfo(String userName, String openId, String token) {
        this.userName = userName;
        this.openId = openId;
        this.token = token;
    }

    public String getUserName() {
        return userName;
    }

    public String getOpenId() {
        return openId;
    }

    public String getToken() {
        return token;
    }
}
