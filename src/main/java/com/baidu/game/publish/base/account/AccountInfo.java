/*
 * Immutable public view of a user (id, phone and login type), built by LoginUser.getAccountInfo.
 */
package com.baidu.game.publish.base.account;

/**
 * Public account data of the logged-in user.
 */
public class AccountInfo {
    public final String userId;
    public final String phone;
    public final String loginType;

    public AccountInfo(String userId, String phone, String loginType) {
        this.userId = userId;
        this.phone = phone;
        this.loginType = loginType;
    }
}
