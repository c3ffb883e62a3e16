/*
 * Tells whether Google Play services can be used on this device, and alerts the user when they
 * cannot. Returns true only for SUCCESS.
 */
package com.baidu.game.publish.pay;

import android.app.Activity;

import com.baidu.game.publish.base.utils.ResUtils;
import com.baidu.game.publish.base.utils.ToastUtils;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

public class GoogleUtils {

    public static boolean checkGooglePlayServices(Activity activity) {
        int status = GoogleApiAvailability.getInstance()
                .isGooglePlayServicesAvailable(activity);
        if (status == ConnectionResult.SUCCESS) {
            return true;
        } else {
            // A user-resolvable status only shows the not-supported toast. Any other status shows
            // the library's error dialog, with 200 as its request code. Both paths return false.
            if (GoogleApiAvailability.getInstance().isUserResolvableError(status)) {
                ToastUtils.show(activity, ResUtils.getStringId(activity, "bdp_gms_not_support"));
                return false;
            } else {
                GoogleApiAvailability.getInstance().getErrorDialog(activity,
                        status, 200).show();
                return false;
            }
        }
    }
}
