/*
 * Gathers the SDK's operations in one lazily created singleton. Each call either goes straight to
 * helpers such as AccountManager, AccountApi, Reporter and Analytics, or starts a UI flow. A UI
 * flow builds an intent for AssistActivity with an action code or flags plus payload. It then
 * registers an AssistResultHandler that pairs the caller's callback with a target activity class,
 * and starts the intent. init stores the context used as a fallback and fills the shared SdkConfig
 * and Constant fields. Store-specific work such as payment checks, exit dialogs and event logging
 * goes to a PublishFunc that is loaded once by reflection and cached.
 */
package com.baidu.game.publish.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.game.publish.base.account.AccountChangeListener;
import com.baidu.game.publish.base.account.AccountInfo;
import com.baidu.game.publish.base.account.BDPlatformUser;
import com.baidu.game.publish.base.account.LoginUser;
import com.baidu.game.publish.base.account.WeakLineAccount;
import com.baidu.game.publish.base.account.api.AccountApi;
import com.baidu.game.publish.base.config.SdkConfig;
import com.baidu.game.publish.base.config.StatisticsIdProvider;
import com.baidu.game.publish.base.payment.model.PayOrderInfo;
import com.baidu.game.publish.base.share.ShareActivity;
import com.baidu.game.publish.base.share.model.BD_Share_Platform;
import com.baidu.game.publish.base.share.model.ShareType;
import com.baidu.game.publish.base.statistics.Analytics;
import com.baidu.game.publish.base.statistics.ReportBuilder;
import com.baidu.game.publish.base.statistics.Reporter;
import com.baidu.game.publish.base.utils.ChannelUtils;
import com.baidu.game.publish.base.utils.JsonUtils;
import com.baidu.game.publish.base.utils.Logger;
import com.baidu.game.publish.base.utils.ResUtils;
import com.baidu.game.publish.base.utils.ToastUtils;
import com.baidu.game.publish.base.widget.AuthenticateActivity;
import com.baidu.game.publish.base.widget.BindPhoneActivity;
import com.baidu.game.publish.base.widget.CashierDeskActivity;
import com.baidu.game.publish.base.widget.ChangeBindPhoneActivity;
import com.baidu.game.publish.base.widget.LoginActivity;
import com.baidu.game.publish.base.widget.VisitorBindActivity;

import device.identity.common.util.core.DeviceIdProvider;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 集合所有BDPlatformSDK的功能.
 *
 */
public final class PlatformSdkHolder {

    /**
     * Holder idiom: the instance is created only when getInstance first loads this nested class,
     * and class initialization guarantees that happens once.
     */
    private static class SingletonHolder {
        static final PlatformSdkHolder instance = new PlatformSdkHolder();
    }

    protected static PlatformSdkHolder getInstance() {
        return SingletonHolder.instance;
    }

    private static void checkPermission(Context context, String permission) {
        // only logs permissions that are missing
        int result = context.checkCallingOrSelfPermission(permission);
        if (result != PackageManager.PERMISSION_GRANTED) {
            Logger.info("Permission: " + permission + " DENIED");
        }
    }

    /**
     * Each of the nine permissions is checked and logged on its own; a denied permission is only
     * reported and never stops initialization.
     */
    private static void checkPermissions(Context context) {
        checkPermission(context, "android.permission.ACCESS_WIFI_STATE");
        checkPermission(context, "android.permission.ACCESS_NETWORK_STATE");
        checkPermission(context, "android.permission.READ_PHONE_STATE");
        checkPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE");
        checkPermission(context, "android.permission.INTERNET");
        checkPermission(context, "android.permission.GET_TASKS");
        checkPermission(context, "android.permission.CHANGE_NETWORK_STATE");
        checkPermission(context, "android.permission.ACCESS_COARSE_LOCATION");
        checkPermission(context, "android.permission.SYSTEM_ALERT_WINDOW");
    }

    /**
     * Context passed to init, used when no context is given.
     */
    private Context appContext;

    protected void loginGuest(final Context context, final ResultCallback<Void> callback) {
        Analytics.getInstance(context).onEvent("start_login_guest");
        // In weak-line mode the callback goes to tryAutoLogin. Only when that returns false does
        // this method create a local account and report success itself.
        if (BDGameSDKSetting.SDKMode.WEAK_LINE == Constant.sdkMode) {
            if (!WeakLineAccount.tryAutoLogin(context, callback)) {
                WeakLineAccount.createAccount(context);

                // Report the login result after a short delay on the main thread.
                Handler handler = new Handler(Looper.getMainLooper());
                // Success is posted to the main looper 600 ms later rather than delivered inside
                // this call, so the callback runs on the main thread after loginGuest has
                // returned.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(0, context.getString(ResUtils.getStringId(context, "bdp_passport_login")), null);
                    }
                }, 600);
            }
        } else {
            AccountApi.guestLogin(context, new ResultCallback<Object>() {

                @Override
                public void onResult(int resultCode, String resultDesc, Object extraData) {
                    // Result code 0 from the server is mapped to the SDK's success code 0 with the
                    // localized login text, after the two analytics events are recorded.
                    if (resultCode == 0) {
                        Analytics.getInstance(context).onEvent("guest_set");
                        Analytics.getInstance(context).onEvent("login_success");
                        callback.onResult(0, context.getString(ResUtils.getStringId(context, "bdp_passport_login")), null);
                    } else {
                        ToastUtils.show(context, resultDesc);
                        // Failures become -1001. The message is the localized failure text
                        // followed by ": ", the server code and the description with no separator,
                        // e.g. code 5 and "busy" give "...: 5busy".
                        callback.onResult(-1001, context.getString(ResUtils.getStringId(context, "bdp_passport_login_failed")) + ": " + resultCode + resultDesc, null);
                    }
                }
            });
        }
    }

    protected String getSdkVersion() {
        return Constant.sdkVersionName;
    }

    protected void openAccountCenter(Context context, ResultCallback<Void> callback) {
        Intent intent = new Intent(context, AssistActivity.class);
        // Action code 4 is handed to AssistActivity, and ConcertActivity is named as the activity
        // the handler later starts for the result.
        intent.putExtra("intent_key_action", 4);
        // The handler is registered before the intent is sent, so the pending callback is in place
        // when the launched activity runs.
        AssistActivity.setPendingCallback(new AssistResultHandler(callback, ConcertActivity.class));
        context.startActivity(intent);
    }

    private static PublishFunc publishFunc;

    /**
     * The first call resolves the implementation and stores it in a static field; later calls, on
     * any instance, return the cached object.
     */
    private PublishFunc getPublishFunc() {
        if (publishFunc != null) {
            return publishFunc;
        }
        try {
            // The implementation is looked up by class name at runtime. Any failure, such as an
            // absent class, no public no-arg constructor or a failed cast, is caught as Exception
            // and logged.
            Class<?> clazz = Class.forName("com.baidu.game.publish.PlatformImpl");
            publishFunc = (PublishFunc) clazz.newInstance();
        } catch (Exception e) {
            Logger.error("initPublishFunc failed" + e.toString());
            e.printStackTrace();
        }

        // Falls back to DefaultPublishFunc. Because the field is then non-null, the reflective
        // lookup is not attempted again.
        if (publishFunc == null) {
            publishFunc = new DefaultPublishFunc();
        }
        return publishFunc;
    }


    protected void loginPrivate(Context context, final ResultCallback<Void> callback) {
        Intent intent = new Intent(context, AssistActivity.class);
        // No action code is set here; the autologin flag is the only input, and LoginActivity is
        // the handler's target.
        intent.putExtra("bundle_key_autologin", true);
        AssistActivity.setPendingCallback(new AssistResultHandler(callback, LoginActivity.class));
        Logger.log("BDGameSDKLog", "ConcertActivity loginPrivate");
        context.startActivity(intent);
    }

    protected boolean isSdkReady(Context context) {
        // The context argument is not used; readiness comes only from the LoginOptions singleton.
        return LoginOptions.getInstance().isReady();
    }

    protected boolean isLoginValid(Context context) {
        return AccountApi.isLoginValid(context);
    }

    protected void clearAccount(Context context) {
        AccountManager.getInstance().clear(context);
    }

    protected void loginLocal(Context context, final ResultCallback<Void> callback) {
        Intent intent = new Intent(context, AssistActivity.class);
        intent.putExtra("bundle_key_autologin", true);
        // Same as loginPrivate plus the local-login flag, so both flows end in LoginActivity and
        // differ only in this extra.
        intent.putExtra("bundle_key_login_local", true);
        AssistActivity.setPendingCallback(new AssistResultHandler(callback, LoginActivity.class));
        Logger.log("BDGameSDKLog", "ConcertActivity loginLocal");
        context.startActivity(intent);
    }

    protected BDPlatformUser getPlatformUser(Context context) {
        // A null context falls back to the context stored by init. Callers that pass null
        // therefore need init to have run when a user is logged in.
        if (context == null) {
            context = appContext;
        }
        LoginUser user = AccountManager.getInstance().getLoginUser();
        // Only the application context is passed to toPlatformUser, and no user yields null rather
        // than an empty object.
        return user == null ? null : user.toPlatformUser(context.getApplicationContext());
    }

    protected void init(Context context, BDPlatformSetting setting) {
        Logger.log("GameService", "Uidprefertype = " + setting.getUidPreferType());
        // Stored first so that getPlatformUser and getChannelId can use it as soon as the rest of
        // initialization starts.
        appContext = context;

        checkPermissions(context);
        // App id, package name and UID preference go into the shared SdkConfig singleton, which
        // other code reads after init.
        SdkConfig.getInstance().setAppId(setting.getAppId());
        SdkConfig.getInstance().setPackageName(context.getPackageName());
        SdkConfig.getInstance().setUidPreferType(setting.getUidPreferType());

        Constant.sDomain = setting.getDomain();
        // Domain and SDK mode are static fields on Constant. loginGuest reads sdkMode to choose
        // between weak-line and server guest login.
        Constant.sdkMode = setting.getSdkMode();

        Logger.info("The status is: " + (Constant.sDomain == BDPlatformSetting.Domain.DOMAIN_DEBUG ? "debug" : "online"));

        Constant.orientation = setting.getOrientation();

        // Runs after the domain, mode and orientation from the setting have been assigned, and
        // before Seda is cleared.
        Constant.updateDefaultURL();
        Constant.Seda = null;

        // Login state is reset here and again in logout, so every init begins without leftover
        // LoginActivity state.
        LoginActivity.resetState();
        Reporter.init(context);
        Logger.info("Version: " + getSdkVersion());
        // 初始化Analytics
        // The analytics label holds only the SDK version name.
        Analytics.getInstance(context).init(getStatisticsId(context), Constant.MTA_APPKEY, Constant.sdkVersionName);
        Analytics.getInstance(context).onEvent("bdp_game_start");

        // 初始化发行功能
        getPublishFunc().init(context, new ResultCallback<Void>() {
            @Override
            public void onResult(int resultCode, String resultDesc, Void data) {
                // The publish init result is only logged; init neither waits for it nor passes it
                // to its own caller.
                Logger.debug("Publish init Func Result: " + resultCode + " " + resultDesc);
            }
        });

    }

    protected boolean isLoggedIn() {
        return AccountApi.isLoggedIn();
    }

    /**
     * Never returns null. An exception from DeviceIdProvider and a null id both become the empty
     * string.
     */
    public String getDeviceId(Context context) {
        String id;
        try {
            id = DeviceIdProvider.getDeviceId(context);
        } catch (Exception e) {
            e.printStackTrace();
            id = "";
        }
        if (id == null) {
            id = "";
        }
        return id;
    }

    protected boolean isUserSessionValid() {
        return AccountManager.getInstance().isSessionValid();
    }

    protected AccountInfo getUserInfo(Context context) {
        LoginUser user = AccountManager.getInstance().getLoginUser();
        // Null when nobody is logged in; otherwise the login user's AccountInfo is returned as is.
        return user == null ? null : user.getAccountInfo();
    }

    public void pay(Activity activity, final ResultCallback<PayOrderInfo> callback) {
        // Payment here is handed entirely to the publish implementation's checkGooglePay together
        // with the caller's callback.
        getPublishFunc().checkGooglePay(activity, callback);
    }

    /**
     * Returns true only when a platform user and a login user exist and the phone is already
     * bound. startChangeBindPhone always returns true, so true means the change-bind flow was
     * launched.
     */
    protected boolean tryChangeAccount(Activity activity, final ResultCallback<Void> callback) {
        BDPlatformUser platformUser = getPlatformUser(activity);
        if (platformUser == null) {
            return false;
        }
        LoginUser user = AccountManager.getInstance().getLoginUser();
        return user != null && user.hasBoundPhone() && startChangeBindPhone(activity, user, callback);
    }

    protected void changeAccount(Activity activity, final ResultCallback<Void> callback) {

        Intent intent = new Intent(activity, AssistActivity.class);
        // Autologin is switched off and the change-account flag set, so LoginActivity is opened
        // for switching rather than silent login.
        intent.putExtra("bundle_key_autologin", false);
        intent.putExtra("bundle_key_changeaccount_flag", true);
        AssistActivity.setPendingCallback(new AssistResultHandler(callback, LoginActivity.class));
        Logger.log("BDGameSDKLog", "ConcertActivity changeAccountPrivate[2]");
        activity.startActivity(intent);
    }

    /**
     * 开启GP渠道支付校验中间层
     */
    public void startPayCheck(Activity activity, ResultCallback<PayOrderInfo> callback) {
        Logger.debug("BDPlatformSDKHolder.GooglePlayCheckActivity");
        String userToken = getUserToken();
        // Without a token nothing is launched and the caller gets -51. With a null callback the
        // refusal is silent.
        if (TextUtils.isEmpty(userToken)) {
            if (callback != null) {
                callback.onResult(-51, activity.getString(ResUtils.getStringId(activity, "bdp_sdk_pay_error_6")), null);
            }
            return;
        }

        Intent intent = new Intent(activity, AssistActivity.class);
        // Action code 7 is the only payload; the order itself is not put on this intent.
        intent.putExtra("intent_key_action", 7);
        AssistActivity.setPendingCallback(new AssistResultHandler(callback, ConcertActivity.class));

        activity.startActivity(intent);
    }


    public String getChannelId(Context context) {
        // The channel is read from the context stored by init, not from the parameter, and null is
        // mapped to the empty string.
        String channelId = ChannelUtils.getChannelId(appContext);
        if (channelId == null) {
            channelId = "";
        }
        return channelId;
    }

    protected String getStatisticsId(Context context) {
        // A new provider is created and loaded on every call, so the id is not cached by this
        // class.
        StatisticsIdProvider provider = new StatisticsIdProvider();
        provider.load(context);
        return provider.getId(context);
    }


    private boolean startChangeBindPhone(Activity activity, LoginUser user, final ResultCallback<Void> callback) {
        Log.i("GameService", "BDPlatformSDKHolder.UpdateBindPhoneActivity");
        Intent intent = new Intent(activity, AssistActivity.class);
        // The LoginUser object is placed in the intent as an extra, so ChangeBindPhoneActivity
        // receives it through the forwarded extras.
        intent.putExtra("bundle_key_user", user);
        AssistActivity.setPendingCallback(new AssistResultHandler(callback, ChangeBindPhoneActivity.class));
        activity.startActivity(intent);
        // Always true; tryChangeAccount relies on this to report that the flow started.
        return true;
    }

    /**
     * openUserCenter
     */
    protected void openUserCenter(Activity activity, final ResultCallback<Void> callback) {
        Intent intent = new Intent(activity, AssistActivity.class);
        // Action code 1 through ConcertActivity; the user center result is delivered to the
        // callback by the handler.
        intent.putExtra("intent_key_action", 1);
        AssistActivity.setPendingCallback(new AssistResultHandler(callback, ConcertActivity.class));
        activity.startActivity(intent);
    }

    private boolean startGuestUpgrade(final Activity activity,
                                      final ResultCallback<Void> callback, int upgradetype) {
        Logger.log("GameService", "BDPlatformSDKHolder.startGuestUpgrade");
        Intent intent = new Intent(activity, AssistActivity.class);
        // The upgrade type is forwarded with action code 8. The method always returns true once
        // the intent is sent.
        intent.putExtra("UPGRADE_TYPE", upgradetype);
        intent.putExtra("intent_key_action", 8);
        AssistActivity.setPendingCallback(new AssistResultHandler(callback, ConcertActivity.class));
        activity.startActivity(intent);
        return true;
    }

    protected String getUid(Context ctx) {
        // Null when no user is logged in; getUserToken and getUserId follow the same pattern for
        // their fields.
        LoginUser user = AccountManager.getInstance().getLoginUser();
        return user != null ? user.getUid() : null;
    }

    protected String getUserToken() {
        LoginUser user = AccountManager.getInstance().getLoginUser();
        return user != null ? user.getToken() : null;
    }

    protected boolean payPrivate(Context context, PayOrderInfo payOrderInfo, String urlDebug, final ResultCallback<PayOrderInfo> callback) {
        Intent intent = new Intent(context, AssistActivity.class);
        // The order and the debug URL go directly to CashierDeskActivity, and none of the checks
        // that payOrder applies are run.
        intent.putExtra("order", payOrderInfo);
        intent.putExtra("callback_extra", urlDebug);
        AssistActivity.setPendingCallback(new AssistResultHandler(callback, CashierDeskActivity.class));
        Logger.log("BDGameSDKLog", "ConcertActivity payPrivate");
        context.startActivity(intent);
        return true;
    }

    private boolean startBindPhone(Activity activity, LoginUser user,
                                   final ResultCallback<Void> callback) {
        Logger.log("GameService", "BDPlatformSDKHolder.BindPhoneActivity");
        Intent intent = new Intent(activity, AssistActivity.class);
        // Action code 5 together with the user; called only from startBindPhoneCheck after it has
        // confirmed that no phone is bound.
        intent.putExtra("intent_key_action", 5);
        intent.putExtra("bundle_key_user", user);
        AssistActivity.setPendingCallback(new AssistResultHandler(callback, ConcertActivity.class));
        activity.startActivity(intent);
        return true;
    }

    protected void reportEvent(Context context, JSONObject data) {
        // Every custom event is reported with type code 72 and the caller's JSON as its data.
        Reporter.report(context, ReportBuilder.create(72).setData(data));
    }

    protected void startLogin(Context context, final ResultCallback<Void> callback) {
        Intent intent = new Intent(context, AssistActivity.class);
        // Action code 0 sends the login flow through ConcertActivity, unlike loginPrivate and
        // loginLocal, which target LoginActivity directly.
        intent.putExtra("intent_key_action", 0);
        AssistActivity.setPendingCallback(new AssistResultHandler(callback, ConcertActivity.class));
        context.startActivity(intent);
    }

    protected void authenticate(Context context, boolean isCheckWayLogin, final ResultCallback<Void> callback) {
        Intent intent = new Intent(context, AssistActivity.class);
        // The check-way-login flag is the only input AuthenticateActivity gets from this method.
        intent.putExtra("intent_key_is_check_way_login", isCheckWayLogin);
        AssistActivity.setPendingCallback(new AssistResultHandler(callback, AuthenticateActivity.class));
        Logger.log("BDGameSDKLog", "ConcertActivity authenticatePrivate");
        context.startActivity(intent);
    }

    protected boolean startVisitorBind(final Activity activity, final ResultCallback<Void> callback, int upgradetype) {
        Logger.log("GameService", "BDPlatformSDKHolder.startGuestUpgradePrivate");
        Intent intent = new Intent(activity, AssistActivity.class);
        // Unlike startGuestUpgrade, no action code is set and VisitorBindActivity is the target;
        // it always returns true.
        intent.putExtra("UPGRADE_TYPE", upgradetype);
        AssistActivity.setPendingCallback(new AssistResultHandler(callback, VisitorBindActivity.class));
        activity.startActivity(intent);
        return true;
    }

    protected void shareInternal(BD_Share_Platform platform, final Activity activity, Object data, ResultCallback<Void> callback) {
        Intent intent = new Intent(activity, AssistActivity.class);
        intent.putExtra("sharePlatform", platform);

        // Only a String, sent as a link, or a File, sent as a photo, sets share content. Any other
        // data leaves just the platform extra on the intent.
        if (data instanceof String) {
            intent.putExtra("shareURL", (String) data);
            intent.putExtra("shareType", ShareType.Link);
        } else if (data instanceof File) {
            intent.putExtra("shareIMG", (File) data);
            intent.putExtra("shareType", ShareType.Photo);
        }
        // ShareActivity is targeted directly, while shareToPlatform goes through action code 6 and
        // ConcertActivity.
        AssistActivity.setPendingCallback(new AssistResultHandler(callback, ShareActivity.class));
        activity.startActivity(intent);
    }

    protected void authenticateForPayment(Context context, int money, final ResultCallback<Void> callback) {
        Intent intent = new Intent(context, AssistActivity.class);
        // The login-check flag is fixed to false and the amount is passed as is, so
        // AuthenticateActivity can tell payment checks from login checks.
        intent.putExtra("intent_key_is_check_way_login", false);
        intent.putExtra("intent_key_money", money);
        AssistActivity.setPendingCallback(new AssistResultHandler(callback, AuthenticateActivity.class));
        Logger.log("BDGameSDKLog", "ConcertActivity authenticatePrivate");
        context.startActivity(intent);
    }

    protected String getUserId() {
        LoginUser user = AccountManager.getInstance().getLoginUser();
        return user != null ? user.getUserId() : null;
    }

    /**
     * The order is validated in a fixed sequence. Each rejection returns false and, when a
     * callback exists, reports -3002; only an order that passes every check launches action code
     * 2.
     */
    protected boolean payOrder(final Context context, final PayOrderInfo info, String serverCallbackUrl, final ResultCallback<PayOrderInfo> callback) {

        if (info == null) {
            // A null order throws instead of using the callback, so callers must never pass null.
            throw new RuntimeException("BaiduPublishSDK: payOrderInfo null");
        }

        if (!info.isCooperatorOrderSerialValid()) {
            if (callback != null) {
                callback.onResult(-3002, context.getString(ResUtils.getStringId(context, "bdp_sdk_pay_error_5")), info);
            }
            return false;
        }

        String userToken = getUserToken();
        // The token check comes after the serial check, so an invalid serial is reported first
        // even when nobody is logged in.
        if (TextUtils.isEmpty(userToken)) {
            if (callback != null) {
                callback.onResult(-3002, context.getString(ResUtils.getStringId(context, "bdp_sdk_pay_error_6")), info);
            }
            return false;
        }


        String productId = info.getProductId();
        String extInfo = info.getExtInfo();
        // The extra info must be empty or a JSON object, and productId is merged in either way.
        JSONObject extInfoJsonObject = JsonUtils.parseObject(extInfo);

        if (extInfoJsonObject != null) {
            try {
                // For example, extInfo {"zone":1} with productId "p1" becomes
                // {"zone":1,"productId":"p1"}.
                extInfoJsonObject.put("productId", productId);
                extInfo = extInfoJsonObject.toString();
            } catch (JSONException e) {
                e.printStackTrace();
                if (callback != null) {
                    callback.onResult(-3002, e.getMessage(), info);
                }
                return false;
            }
        } else if (!TextUtils.isEmpty(extInfo)) {
            if (callback != null) {
                callback.onResult(-3002, context.getString(ResUtils.getStringId(context, "bdp_sdk_pay_error_8")), info);
            }
            return false;
        } else {
            // An empty extInfo is replaced by an object holding only productId.
            JSONObject obj = new JSONObject();
            try {
                obj.put("productId", productId);
                extInfo = obj.toString();
            } catch (JSONException e) {
                e.printStackTrace();
                if (callback != null) {
                    callback.onResult(-3002, e.getMessage(), info);
                }
                return false;
            }
        }

        // The rewritten extInfo is stored on the order before the remaining checks, so it stays
        // changed even when a later check rejects the order.
        info.setExtInfo(extInfo);

        // When product ids are required only productId is checked. Otherwise price, ratio and
        // product name are checked and productId may be empty.
        if (AccountApi.isProductIdRequired()) {
        /* Check ProductId */
            if (TextUtils.isEmpty(productId)) {
                if (callback != null) {
                    // This rejection and the product-name one report null as data, while the other
                    // rejections pass the order back.
                    callback.onResult(-3002, context.getString(ResUtils.getStringId(context, "bdp_sdk_pay_error_2")), null);
                }
                return false;
            }
        } else {
            long totalPriceCent = info.getTotalPriceCent();
            // Strict upper bound: 10000000 cents passes and 10000001 is rejected.
            if (totalPriceCent > 10000000) {
                if (callback != null) {
                    callback.onResult(-3002, context.getString(ResUtils.getStringId(context, "bdp_sdk_pay_error_3")), info);
                }
                return false;
            }

        /* Check Price Ratio */
            int ratio = info.getRatio();
            // Rejected only when both values are non-positive. A price of 0 with a ratio of 10
            // passes, and so does a price of 100 with a ratio of 0.
            if (totalPriceCent <= 0 && ratio <= 0) {
                if (callback != null) {
                    callback.onResult(-3002, context.getString(ResUtils.getStringId(context, "bdp_sdk_pay_error_4")), info);
                }
                return false;
            }

        /* Check ProductName */
            String productName = info.getProductName();
            if (TextUtils.isEmpty(productName)) {
                if (callback != null) {
                    callback.onResult(-3002, context.getString(ResUtils.getStringId(context, "bdp_sdk_pay_error_2")), null);
                }
                return false;
            }
        }

        /* 支付流程开始 */
        Intent intent = new Intent(context, AssistActivity.class);
        intent.putExtra("intent_key_action", 2);
        intent.putExtra("intent_key_pay_order_info", info);
        // The server callback URL is sent under the debug URL key next to the validated order.
        intent.putExtra("intent_key_pay_debug_url", serverCallbackUrl);
        AssistActivity.setPendingCallback(new AssistResultHandler(callback, ConcertActivity.class));
        context.startActivity(intent);
        return true;
    }

    protected boolean upgradeGuest(final Activity activity, final ResultCallback<Void> callback, int upgradetype) {
        LoginUser user = AccountManager.getInstance().getLoginUser();
        // Only a logged-in user without a bound phone can be upgraded; otherwise nothing is
        // launched and false is returned.
        if (user == null || user.hasBoundPhone()) {
            return false;
        }
        startGuestUpgrade(activity, callback, upgradetype);
        return true;
    }

    protected void logout(Context context) {
        // The account is logged out first, then login state, the reporter and Constant are torn
        // down, so init has to run again before reporting.
        AccountManager.getInstance().logout(context);
        LoginActivity.resetState();
        Reporter.destroy();
        Constant.destroy();
    }

    protected void setAccountListener(AccountChangeListener listener) {
        AccountManager.getInstance().setAccountListener(listener);
    }

    protected void setLoginCheck(Context context, boolean value) {
        AccountManager.setLoginCheck(context, value);
    }

    protected void reportAction(Context context, int actionCode) {
        Reporter.report(context, ReportBuilder.create(actionCode));
    }

    protected void initSdk(Application context) {
        // Application-level setup runs in this order: Constant, then the proxy application, then
        // the publish implementation's initApplication.
        Constant.init();
        ProxyApplication.getInstance().init(context);
        getPublishFunc().initApplication(context);
    }

    public void addLoginListener(final ResultCallback<Void> callback) {
        // The caller's callback is wrapped in a new listener that forwards code, description and
        // data unchanged.
        AccountManager.getInstance().addLoginListener(new ResultCallback<Void>() {
            @Override
            public void onResult(int resultCode, String resultDesc, Void extraData) {
                callback.onResult(resultCode, resultDesc, extraData);
            }
        });
    }

    protected boolean startBindPhoneCheck(Activity activity, final ResultCallback<Void> callback) {
        BDPlatformUser platformUser = getPlatformUser(activity);
        if (platformUser == null) {
            return false;
        }
        LoginUser user = AccountManager.getInstance().getLoginUser();

        if (user == null) {
            return false;
        }

        // The bind flow starts only when no phone is bound. startBindPhone always returns true, so
        // true means the flow was launched.
        return !user.hasBoundPhone() && startBindPhone(activity, user, callback);
    }

    protected boolean startBindPhoneNum(Activity activity, LoginUser user, final ResultCallback<Void> callback) {
        Logger.log("GameService", "BDPlatformSDKHolder.startBindPhoneNumPrivate");
        Intent intent = new Intent(activity, AssistActivity.class);
        intent.putExtra("bundle_key_user", user);

        // BindPhoneActivity is targeted directly with the user extra and no action code; the
        // method always returns true.
        AssistActivity.setPendingCallback(new AssistResultHandler(callback, BindPhoneActivity.class));
        activity.startActivity(intent);
        return true;
    }

    public void shareToPlatform(BD_Share_Platform sharePlatform, Activity activity, Object data, ResultCallback<Void> callback) {
        Logger.log("BaiduPublishSDK", "BDPlatformSDKHolder.shareToPlatform");
        Intent intent = new Intent(activity, AssistActivity.class);
        intent.putExtra("sharePlatform", sharePlatform);
        // Action code 6 with ConcertActivity as the target, unlike shareInternal; the data is
        // handled with the same String or File rule.
        intent.putExtra("intent_key_action", 6);

        if (data instanceof String) {
            intent.putExtra("shareURL", (String) data);
            intent.putExtra("shareType", ShareType.Link);
        } else if (data instanceof File) {
            intent.putExtra("shareIMG", (File) data);
            intent.putExtra("shareType", ShareType.Photo);
        }

        AssistActivity.setPendingCallback(new AssistResultHandler(callback, ConcertActivity.class));
        activity.startActivity(intent);
    }

    public void exit(Activity activity, BDExitListener listener) {
        // The exit dialog and the listener are left entirely to the publish implementation.
        getPublishFunc().showExitDialog(activity, listener);
    }

    public void trackEvent(Context context, String eventName, Map<String, Object> paramsMap) {
        getPublishFunc().logEvent(context, eventName, paramsMap);
    }


    public void trackStringEvent(Context context, String eventName,String content) {
        Map<String,Object> map = new HashMap<String, Object>();
        // The string travels as the only entry of a new map, keyed bd_sdk_event_value.
        map.put("bd_sdk_event_value", content);
        trackEvent(context, eventName, map);
    }

    public void trackIntEvent(Context context, String eventName,int content) {
        Map<String,Object> map = new HashMap<String, Object>();
        map.put("bd_sdk_event_value", content);
        // The int is boxed to Integer under the same key. The map goes straight to logEvent, which
        // matches trackEvent since trackEvent only delegates.
        getPublishFunc().logEvent(context, eventName, map);
    }
}
