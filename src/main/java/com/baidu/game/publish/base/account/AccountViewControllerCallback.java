package com.baidu.game.publish.base.account;

/**
 * Marks a view controller that hosts an account view (e.g. the bind view).
 */
public interface AccountViewControllerCallback {
}
