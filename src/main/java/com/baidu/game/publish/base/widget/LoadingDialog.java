/*
 * A dialog with no title that shows a spinner and an optional message. show(msg) sets the text
 * every time, so a message from an earlier show does not linger.
 */
package com.baidu.game.publish.base.widget;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A spinner with an optional message; not dismissible by the user until setDismissible(true).
 */
public class LoadingDialog extends Dialog {
    private final TextView message;

    public LoadingDialog(Activity activity) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int pad = (int) (16 * activity.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(activity);
        root.setGravity(Gravity.CENTER_VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        root.addView(new ProgressBar(activity));
        message = new TextView(activity);
        message.setPadding(pad, 0, 0, 0);
        root.addView(message);
        setContentView(root);
        // Starts with the text hidden and with back and outside touches ignored.
        setMessage(null);
        setDismissible(false);
    }

    /** Shows the dialog with msg, or the spinner alone for null. */
    public void show(String msg) {
        setMessage(msg);
        show();
    }

    public void setMessage(String msg) {
        message.setText(msg);
        // Null hides the view, so no empty padding follows the spinner.
        message.setVisibility(msg == null ? View.GONE : View.VISIBLE);
    }

    /** Whether back or a touch outside closes the dialog. */
    public void setDismissible(boolean dismissible) {
        // Both calls are needed: setCancelable covers the back key and setCanceledOnTouchOutside
        // covers touches outside the dialog.
        setCancelable(dismissible);
        setCanceledOnTouchOutside(dismissible);
    }
}
