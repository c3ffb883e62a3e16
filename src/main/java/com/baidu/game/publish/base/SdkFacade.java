/*
 * Static pass-through from the game-facing API to PlatformSdkHolder, AccountManager and a few
 * helpers, with no state of its own. Most methods forward one to one. loginAuto skips the login
 * flow when the holder reports a valid login. setChangeAccountListener maps a user or null to code
 * 0 or CODE_LOGOUT. bindPhoneNum and changeBindPhoneNum answer -1 when their precondition fails.
 * onTag and updateGameCharacter build JSON payloads before sending.
 */
package com.baidu.game.publish.base;

import android.app.Activity;
import android.content.Context;

import com.baidu.game.publish.base.account.LoginUser;
import com.baidu.game.publish.base.account.api.AccountApi;
import com.baidu.game.publish.base.config.SdkConfig;
import com.baidu.game.publish.base.payment.model.PayOrderInfo;
import com.baidu.game.publish.base.share.model.BD_Share_Platform;
import com.baidu.game.publish.base.utils.Logger;
import com.baidu.game.publish.base.utils.ResUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * The one door from outside package base to PlatformSdkHolder: one method per BDGameSDK call.
 */
public final class SdkFacade {
    /** Code the change-account listener hears on logout. */
    public static final int CODE_LOGOUT = 1;

    private SdkFacade() {
    }

    private static PlatformSdkHolder holder() {
        return PlatformSdkHolder.getInstance();
    }

    public static void init(Context context, BDPlatformSetting setting) {
        holder().init(context, setting);
    }

    public static void login(Activity activity, IResponse<Void> response) {
        holder().loginPrivate(activity, response);
    }

    public static void loginAuto(Activity activity, IResponse<Void> response) {
        if (holder().isLoginValid(activity)) {
            // Already logged in: answers 0 with a localized message looked up by resource name,
            // and no login screen is shown.
            response.onResult(0, activity.getString(ResUtils.getStringId(activity, "bdp_passport_login")), null);
        } else {
            holder().loginPrivate(activity, response);
        }
    }

    public static void loginLocal(Activity activity, IResponse<Void> response) {
        holder().loginLocal(activity, response);
    }

    public static void changeAccount(Activity activity, IResponse<Void> response) {
        holder().changeAccount(activity, response);
    }

    /** A change answers 0, a logout CODE_LOGOUT. */
    public static void setChangeAccountListener(Activity activity, final IResponse<Void> response) {
        // release later passes null to this same setter to drop the listener.
        holder().setAccountListener(user -> {
            // A non-null user means another account replaced the old one; null comes from logout.
            if (user != null) {
                response.onResult(0, "account changed", null);
            } else {
                response.onResult(CODE_LOGOUT, "logged out", null);
            }
        });
    }

    public static boolean isLogined() {
        return holder().isLoggedIn();
    }

    public static String getLoginUid() {
        // The context comes from SdkManager: the one given to init, else the attached application,
        // or null if neither was set.
        return holder().getUid(SdkManager.getInstance().getContext());
    }

    public static String getLoginAccessToken() {
        return holder().getUserToken();
    }

    public static String getAccountId(Context context) {
        return holder().getUserId();
    }

    public static LoginUser getLoginUser(Context context) {
        return AccountManager.getInstance().getLoginUser();
    }

    public static boolean hasBindPhoneNum() {
        LoginUser user = AccountManager.getInstance().getLoginUser();
        // False both when nobody is logged in and when the user's phone is null or empty.
        return user != null && user.hasBoundPhone();
    }

    public static void logout(Context context) {
        holder().logout(context);
    }

    public static String getDeviceId(Context context) {
        return holder().getDeviceId(context);
    }

    public static void bindPhoneNum(Activity activity, IResponse<Void> response) {
        LoginUser user = AccountManager.getInstance().getLoginUser();
        // Without a logged-in user the holder is never called, and the response gets -1.
        if (user == null) {
            response.onResult(-1, "not logged in", null);
        } else {
            holder().startBindPhoneNum(activity, user, response);
        }
    }

    public static void changeBindPhoneNum(Activity activity, IResponse<Void> response) {
        // The -1 answer is sent only when tryChangeAccount returns false.
        if (!holder().tryChangeAccount(activity, response)) {
            response.onResult(-1, "no logged-in account with a bound phone", null);
        }
    }

    public static boolean pay(Activity activity, PayOrderInfo order, String serverCallbackUrl, IResponse<PayOrderInfo> response) {
        // The holder's boolean is returned as it is.
        return holder().payOrder(activity, order, serverCallbackUrl, response);
    }

    public static void checkGooglePay(Activity activity, IResponse<PayOrderInfo> response) {
        holder().pay(activity, response);
    }

    public static void exitGame(Activity activity, BDExitListener listener) {
        holder().exit(activity, listener);
    }

    public static void logAfEvent(Context context, String eventName, Map<String, Object> params) {
        holder().trackEvent(context, eventName, params);
    }

    public static void logAfEvent(Context context, String eventName, String value) {
        holder().trackStringEvent(context, eventName, value);
    }

    public static void logAfEvent(Context context, String eventName, int value) {
        holder().trackIntEvent(context, eventName, value);
    }

    /** Report 72: {"name": tag, "map": {..}}. */
    public static void onTag(Context context, String name, Map<String, String> map) {
        try {
            // Example: name "level" with map {a=1} sends {"name":"level","map":{"a":"1"}}.
            holder().reportEvent(context, new JSONObject().put("name", name).put("map", new JSONObject(map)));
        } catch (JSONException e) {
            // When building fails, the event is logged and not reported.
            Logger.error("SdkFacade", "onTag: " + e);
        }
    }

    /** data: a String (link) or a File (photo). */
    public static void shareTo(BD_Share_Platform platform, Activity activity, Object data, IResponse<Void> response) {
        holder().shareInternal(platform, activity, data, response);
    }

    public static void updateGameCharacter(Context context, String appId, String serverId, String serverName, String roleId,
                                           String roleName, String roleLevel, String extra, boolean isCreate) {
        JSONObject fields = new JSONObject();
        try {
            // A null argument leaves its key out of the payload, because JSONObject.put with a
            // null value removes that name.
            fields.put("appId", appId).put("serverId", serverId).put("serverName", serverName).put("roleId", roleId)
                    .put("roleName", roleName).put("roleLevel", roleLevel).put("extra", extra).put("isCreate", isCreate);
        } catch (JSONException e) {
            Logger.error("SdkFacade", "role: " + e);
            // Nothing is posted when the payload cannot be built.
            return;
        }
        // The server's answer is only logged; the caller never hears the result.
        AccountApi.post(context, "role", fields, (code, msg, data) -> Logger.info("SdkFacade", "role: " + code + " " + msg));
    }

    public static void setOAID(String oaid) {
        SdkConfig.getInstance().setOaid(oaid);
    }

    public static void release(Context context) {
        // Only the account listener is dropped; the login state stays as it is.
        holder().setAccountListener(null);
    }
}
