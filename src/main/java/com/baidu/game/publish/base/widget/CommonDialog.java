/*
 * Builds, in code, a dialog with a message above a row of two buttons. Each button stays hidden
 * until its setter gives it text and a listener. The dialog has no title and ignores the back key,
 * so its buttons are the way to leave it.
 */
package com.baidu.game.publish.base.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A message with up to two buttons; a button shows once it is set, and its listener closes the dialog.
 */
public class CommonDialog extends Dialog {
    private final TextView message;
    private final Button left;
    private final Button right;

    public CommonDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(false);
        // 16 dp in pixels: at density 2.0 this is 32 px, used around the content and below the
        // message.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        message = new TextView(context);
        message.setPadding(0, 0, 0, pad);
        root.addView(message);
        LinearLayout buttons = new LinearLayout(context);
        left = addButton(buttons);
        right = addButton(buttons);
        root.addView(buttons);
        setContentView(root);
    }

    private static Button addButton(LinearLayout row) {
        Button button = new Button(row.getContext());
        button.setVisibility(View.GONE);
        // Zero width with weight 1 splits the row: two visible buttons share it equally, and one
        // visible button fills it, since gone views take no space.
        row.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        return button;
    }

    private static void setButton(Button button, String text, View.OnClickListener listener) {
        button.setText(text);
        // The listener is set as given and the dialog does not dismiss itself on a click, so the
        // listener must call dismiss when the dialog should close.
        button.setOnClickListener(listener);
        button.setVisibility(View.VISIBLE);
    }

    public void setMessage(CharSequence text) {
        message.setText(text);
    }

    public void setLeftButton(String text, View.OnClickListener listener) {
        setButton(left, text, listener);
    }

    public void setRightButton(String text, View.OnClickListener listener) {
        setButton(right, text, listener);
    }
}
