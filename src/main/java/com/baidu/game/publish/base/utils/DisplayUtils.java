/*
 * Converts dp to pixels and gives the screen's shorter side in pixels.
 */
package com.baidu.game.publish.base.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen measures in pixels.
 */
public final class DisplayUtils {
    private DisplayUtils() {
    }

    public static int dp2px(Context ctx, int dp) {
        // Rounds to the nearest pixel: 3 dp at density 1.5 is 4.5, returned as 5.
        return Math.round(dp * ctx.getResources().getDisplayMetrics().density);
    }

    /** The shorter side of the screen. */
    public static int getScreenSize(Context ctx) {
        DisplayMetrics dm = ctx.getResources().getDisplayMetrics();
        // A 1080 x 1920 screen gives 1080 in either rotation.
        return Math.min(dm.widthPixels, dm.heightPixels);
    }
}
