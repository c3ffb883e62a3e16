/*
 * Base for third-party sign-in clients. Subclasses implement login, and attachListener stores a
 * listener in the protected field for them to use.
 */
package com.baidu.game.publish.base.account;

/**
 * A third-party sign-in client.
 */
public abstract class LoginClient {
    public enum LoginType {
        FACEBOOK,
        GOOGLE,
        LINE
    }

    protected ThirdPartyLoginListener loginListener;

    public void attachListener(ThirdPartyLoginListener listener) {
        loginListener = listener;
    }

    public abstract void login(ThirdPartyLoginListener listener);
}
