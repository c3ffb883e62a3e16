/*
 * Shows a modal one-button message. The callback runs only when the user presses OK.
 */
package com.baidu.game.publish.base.account;

import android.app.Activity;
import android.app.AlertDialog;

/**
 * Account messages the user confirms.
 */
public class AccountAlert {

    /** Shows msg with one button that closes the dialog and calls cb. */
    public static void show(Activity activity, String msg, AlertCallback cb) {
        new AlertDialog.Builder(activity)
                .setMessage(msg)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> cb.onDone())
                .show();
    }
}
