/*
 * Checks whether Google Play services are usable from an activity and returns true only when the
 * availability result is SUCCESS.
 */
package com.baidu.game.publish.util;

import android.app.Activity;

import com.baidu.game.publish.base.utils.ResUtils;
import com.baidu.game.publish.base.utils.ToastUtils;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

public class GmsUtils {
    /**
     * 检测Play Service服务
     */
    public static boolean isGooglePlayAvailable(Activity context) {
        int result = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);
        if (result == ConnectionResult.SUCCESS) {
            return true;
        } else if (GoogleApiAvailability.getInstance().isUserResolvableError(result)) {
            ToastUtils.show(context, ResUtils.getStringId(context, "bdp_gms_not_support"));
            return false;
        } else {
            GoogleApiAvailability.getInstance().getErrorDialog(context, result, 200).show();
            return false;
        }
    }
}
