/*
 * Immutable pair of login type and credential, made by LoginUser.getLoginParams from a user's
 * stored values.
 */
package com.baidu.game.publish.base.account;

/**
 * What the server needs to log a user in again.
 */
public class LoginParams {
    private final String loginType;
    private final String credential;

    public LoginParams(String loginType, String credential) {
        this.loginType = loginType;
        this.credential = credential;
    }

    /** guest, tel, facebook, google or line. */
    public String getLoginType() {
        return loginType;
    }

    public String getCredential() {
        return credential;
    }
}
