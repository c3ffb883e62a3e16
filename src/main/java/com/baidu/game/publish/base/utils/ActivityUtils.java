/*
 * Applies the SDK-wide orientation setting in Constant.orientation to an activity. BaseActivity
 * calls it before its content is created, and view controllers call it again through
 * onScreenOrientationChanged.
 */
package com.baidu.game.publish.base.utils;

import android.app.Activity;
import android.content.pm.ActivityInfo;

import com.baidu.game.publish.base.BDGameSDKSetting;
import com.baidu.game.publish.base.Constant;

/**
 * Activity helpers.
 */
public final class ActivityUtils {
    private ActivityUtils() {
    }

    /** Locks the activity to the SDK's configured orientation; nothing when none is set. */
    public static void requestOrientation(Activity activity) {
        if (Constant.orientation != null) {
            // Any non-null value other than PORTRAIT maps to landscape.
            activity.setRequestedOrientation(Constant.orientation == BDGameSDKSetting.Orientation.PORTRAIT
                    ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }
}
