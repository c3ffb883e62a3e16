/*
 * Starts the SDK. It copies the game's settings into a platform setting, points requests at the
 * chosen domain and posts init. On code 0 it loads the login options from the answer and
 * initialises SdkFacade. The response callback always runs afterwards, on the main thread, with
 * the server's code and message. Separately, it holds a change-account listener that release
 * clears.
 */
package com.baidu.game.publish.base.operation;

import android.app.Activity;
import android.content.Context;

import com.baidu.game.publish.base.BDGameSDKSetting;
import com.baidu.game.publish.base.BDPlatformSetting;
import com.baidu.game.publish.base.Constant;
import com.baidu.game.publish.base.IResponse;
import com.baidu.game.publish.base.LoginOptions;
import com.baidu.game.publish.base.SdkFacade;
import com.baidu.game.publish.base.account.api.AccountApi;
import com.baidu.game.publish.base.config.SdkConfig;

import org.json.JSONObject;

/**
 * SDK start-up: loads the configuration from the server, then initialises the platform with it.
 */
public final class OPHelper {
    private static IResponse<Void> changeAccountListener;

    private OPHelper() {
    }

    public static void init(final Activity activity, BDGameSDKSetting setting, final IResponse<Void> response) {
        final BDPlatformSetting ps = new BDPlatformSetting();
        ps.setAppId(setting.getAppID());
        // Any domain other than DEBUG maps to release.
        ps.setDomain(setting.getDomain() == BDGameSDKSetting.Domain.DEBUG
                ? BDPlatformSetting.Domain.DOMAIN_DEBUG : BDPlatformSetting.Domain.DOMAIN_RELEASE);
        ps.setSdkMode(setting.getMode());
        ps.setOrientation(setting.getOrientation());
        // The request must carry the app id and go to the domain's server.
        SdkConfig.getInstance().setAppId(setting.getAppID());
        Constant.sDomain = ps.getDomain();
        Constant.updateDefaultURL();
        // Login options are loaded before SdkFacade.init, so the platform starts with them. A
        // failed init, including a -1 network error, skips both.
        AccountApi.post(activity, "init", new JSONObject(), (code, msg, data) -> {
            if (code == 0) {
                LoginOptions.getInstance().load(data);
                SdkFacade.init(activity, ps);
            }
            response.onResult(code, msg, null);
        });
    }

    public static void setChangeAccountListener(Activity activity, IResponse<Void> listener) {
        changeAccountListener = listener;
    }

    public static void release(Context context) {
        changeAccountListener = null;
    }
}
