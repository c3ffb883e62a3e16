/*
 * Fixed flags: account type 2, with the login and pay authentication checks and the splash screen
 * all switched off.
 */
package com.baidu.game.publish;

public class Constant {
    public static final int ACCOUNT_TYPE = 2;
    public static final boolean IS_LOGIN_CHECK_AUTHENTICATE = false;
    public static final boolean IS_PAY_CHECK_AUTHENTICATE = false;
    public static final boolean IS_SHOW_SPLASH = false;
}
