/*
 * Callback that gets the new user on an account change, or null on logout.
 */
package com.baidu.game.publish.base.account;

/**
 * Told when another account replaces the logged-in one, or (null) on logout.
 */
public interface AccountChangeListener {
    void onAccountChanged(LoginUser newUser);
}
