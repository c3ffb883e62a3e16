/*
 * Callback for a third-party sign-in that reports one of three outcomes: success with the result,
 * failure with a message, or cancel with a message, each tagged with the login type.
 */
package com.baidu.game.publish.base.account;

import com.baidu.game.publish.base.account.m.ThirdPartyLoginResult;

/**
 * Outcome of a third-party sign-in.
 */
public interface ThirdPartyLoginListener {
    void onSuccess(LoginClient.LoginType loginType, ThirdPartyLoginResult result);

    void onFailure(LoginClient.LoginType loginType, String errMsg);

    void onCancel(LoginClient.LoginType loginType, String cancelMsg);
}
