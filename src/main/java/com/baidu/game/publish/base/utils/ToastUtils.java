/*
 * Shows a short or long toast from a resource id or from text.
 */
package com.baidu.game.publish.base.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Short and long toasts.
 */
public final class ToastUtils {
    private ToastUtils() {
    }

    public static void show(Context ctx, int resId) {
        // Toast.makeText needs a thread with a Looper, so call these from the main thread.
        Toast.makeText(ctx, resId, Toast.LENGTH_SHORT).show();
    }

    public static void show(Context ctx, CharSequence text) {
        Toast.makeText(ctx, text, Toast.LENGTH_SHORT).show();
    }

    public static void showLong(Context ctx, String text) {
        Toast.makeText(ctx, text, Toast.LENGTH_LONG).show();
    }
}
