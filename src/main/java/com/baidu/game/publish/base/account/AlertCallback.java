/*
 * Callback AccountAlert runs after its OK button is pressed.
 */
package com.baidu.game.publish.base.account;

/**
 * Called when the user closes an account alert.
 */
public interface AlertCallback {
    void onDone();
}
