/*
 * Static entry point for the game publishing SDK. It keeps one shared activity, setting and set of
 * callbacks in static fields and forwards most calls to SdkFacade, with SdkManager supplying the
 * application context. Call order matters. initApplication, run from the Application, sets the
 * flag that init checks. init stores the activity and setting that login, loginAuto, loginLocal,
 * changeAccount and updateGameCharacter read later. destroy, which also runs after a confirmed
 * game exit, releases OPHelper, SdkFacade and SdkManager.
 */
package com.baidu.game.publish;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.baidu.game.publish.base.BDExitListener;
import com.baidu.game.publish.base.BDGameSDKSetting;
import com.baidu.game.publish.base.IResponse;
import com.baidu.game.publish.base.OnGameExitListener;
import com.baidu.game.publish.base.LoginOptions;
import com.baidu.game.publish.base.SdkFacade;
import com.baidu.game.publish.base.SdkManager;
import com.baidu.game.publish.base.account.LoginUser;
import com.baidu.game.publish.base.operation.OPHelper;
import com.baidu.game.publish.base.payment.model.PayOrderInfo;
import com.baidu.game.publish.base.statistics.Analytics;
import com.baidu.game.publish.base.statistics.ReportBuilder;
import com.baidu.game.publish.base.statistics.Reporter;
import com.baidu.game.publish.base.share.model.BD_Share_Platform;
import com.baidu.game.publish.base.utils.AppInitHelper;
import com.baidu.game.publish.base.utils.DeviceInfo;
import com.baidu.game.publish.base.utils.Logger;
import com.baidu.game.publish.base.utils.PreferenceHelper;

import java.io.File;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class BDGameSDK {
    public static String oaid = "";
    /**
     * Set only by init. login(IResponse), loginAuto, loginLocal and changeAccount all pass
     * whatever init last stored, which is null before the first init.
     */
    private static Activity activity;
    /**
     * Set by setChangeAccountListener. changeAccount passes it on and sends null if it was never
     * set.
     */
    private static IResponse<Void> changeAccountCallback;
    /**
     * Set true by initApplication and never reset, so init throws until initApplication has run in
     * this process.
     */
    private static boolean hasInitApplication;
    private static IResponse<Void> loginResponser;
    private static IResponse<Void> responser;
    /**
     * A static field, so a second init replaces the setting for every later call.
     */
    private static BDGameSDKSetting setting;

    private BDGameSDK() {
    }

    public static void bindPhoneNum(Activity activity, IResponse<Void> iResponse) {
        Log.i("GameService", "bindPhoneNum  native");
        SdkFacade.bindPhoneNum(activity, iResponse);
    }

    /**
     * Takes no parameters and uses the stored activity and callback instead, so it depends on init
     * and setChangeAccountListener having run first.
     */
    public static void changeAccount() {
        SdkFacade.changeAccount(activity, changeAccountCallback);
    }

    public static void changeBindPhoneNum(Activity activity, IResponse<Void> iResponse) {
        Log.i("GameService", "bindPhoneNum  native");
        SdkFacade.changeBindPhoneNum(activity, iResponse);
    }

    public static void checkGooglePay(Activity activity, IResponse<PayOrderInfo> iResponse) {
        SdkFacade.checkGooglePay(activity, iResponse);
    }

    /**
     * SdkManager is released last, after the two calls that read its context.
     */
    public static void destroy() {
        OPHelper.release(SdkManager.getInstance().getContext());
        SdkFacade.release(SdkManager.getInstance().getContext());
        SdkManager.getInstance().release();
    }

    public static void gameExit(Activity activity, OnGameExitListener onGameExitListener) {
        try {
            // Runs the game's exit callback first and destroy second, so the game sees the exit
            // before SDK state is released. Exceptions thrown while starting the exit flow are
            // printed and swallowed.
            SdkFacade.exitGame(activity, new BDExitListener() {
                @Override
                public void exitGame() {
                    if (onGameExitListener != null) {
                        onGameExitListener.onGameExit();
                    }
                    BDGameSDK.destroy();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getAccountID() {
        return SdkFacade.getAccountId(SdkManager.getInstance().getContext());
    }

    public static String getDeviceId(Context context) {
        return SdkFacade.getDeviceId(context);
    }

    public static String getLoginAccessToken() {
        return SdkFacade.getLoginAccessToken();
    }

    public static String getLoginUid() {
        return SdkFacade.getLoginUid();
    }

    public static LoginUser getLoginUser(Context context) {
        return SdkFacade.getLoginUser(context);
    }

    public static BDGameSDKSetting getSetting() {
        return setting;
    }

    public static boolean hasBindPhoneNum(Context context) {
        Logger.info("GameService", "hasBindPhoneNum  native");
        return SdkFacade.hasBindPhoneNum();
    }

    /**
     * The fields are stored before the initApplication check, so even a call that throws leaves
     * activity, setting and responser replaced.
     */
    public static void init(Activity activity, BDGameSDKSetting setting, IResponse<Void> iResponse) {
        Context applicationContext = activity.getApplicationContext();
        BDGameSDK.activity = activity;
        BDGameSDK.setting = setting;
        responser = iResponse;
        if (!hasInitApplication) {
            throw new RuntimeException("please call initApplication method in you Application first");
        }
        SdkManager.getInstance().setAppKey(setting.getAppKey());
        // The application context is installed only once. A later init with another activity keeps
        // the first context.
        if (SdkManager.getInstance().getContext() == null) {
            SdkManager.getInstance().init(applicationContext);
        }
        OPHelper.init(activity, setting, iResponse);
        LoginOptions.getInstance().setGrayMode(setting.isGrayMode());
        // The report built with code 1 is sent on every init and carries the device CUID and app
        // ID. If a JSONException occurs, the remaining fields are dropped but the report is still
        // sent.
        JSONObject reportData = new JSONObject();
        try {
            reportData.put("CUID", DeviceInfo.getCuid(activity));
            reportData.put("AppId", setting.getAppID());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Reporter.report(activity, ReportBuilder.create(1).setData(reportData));
        // The "InitBefore" preference makes code 73 a first-time-only report. Once the flag is
        // true, every later init returns here.
        if (PreferenceHelper.getInstance(activity).getBoolean("InitBefore")) {
            return;
        }
        Reporter.reportOnce(activity, ReportBuilder.create(73));
        PreferenceHelper.getInstance(activity).putBoolean("InitBefore", true);
    }

    /**
     * Must run from the Application before any init. It attaches SdkManager before setting the
     * flag that init requires.
     */
    public static void initApplication(Application application) {
        SdkManager.attach(application);
        hasInitApplication = true;
        AppInitHelper.init(application);
    }

    /**
     * Makes the same call as checkGooglePay.
     */
    @Deprecated
    public static void initGooglePay(Activity activity, IResponse<PayOrderInfo> iResponse) {
        SdkFacade.checkGooglePay(activity, iResponse);
    }

    public static boolean isLogined() {
        return SdkFacade.isLogined();
    }

    public static void logAfEvent(Context context, String eventName, String value) {
        SdkFacade.logAfEvent(context, eventName, value);
    }

    /**
     * Also records a "login" analytics event before delegating. loginAuto skips that event.
     */
    public static void login(IResponse<Void> iResponse) {
        Analytics.getInstance(activity).onEvent("login");
        loginResponser = iResponse;
        SdkFacade.login(activity, iResponse);
    }

    public static void loginAuto(IResponse<Void> iResponse) {
        loginResponser = iResponse;
        SdkFacade.loginAuto(activity, iResponse);
    }

    public static void loginLocal(IResponse<Void> iResponse) {
        // Does nothing unless init supplied a setting whose mode is WEAK_LINE. In every other case
        // this method returns without calling the callback.
        if (getSetting().getMode() == null) {
            return;
        }
        if (getSetting().getMode() != BDGameSDKSetting.SDKMode.WEAK_LINE) {
            return;
        }
        loginResponser = iResponse;
        SdkFacade.loginLocal(activity, iResponse);
    }

    public static void logout() {
        SdkFacade.logout(SdkManager.getInstance().getContext());
    }

    public static void onTag(String name, Map<String, String> map) {
        Logger.info("GameService", "onTag  native");
        SdkFacade.onTag(SdkManager.getInstance().getContext(), name, map);
    }

    public static boolean pay(Activity activity, PayOrderInfo payOrderInfo, String serverCallbackUrl, IResponse<PayOrderInfo> iResponse) {
        return SdkFacade.pay(activity, payOrderInfo, serverCallbackUrl, iResponse);
    }

    /**
     * Registers one callback with both OPHelper and SdkFacade, and keeps it so changeAccount can
     * pass it on.
     */
    public static void setChangeAccountListener(Activity activity, IResponse<Void> iResponse) {
        changeAccountCallback = iResponse;
        OPHelper.setChangeAccountListener(activity, iResponse);
        SdkFacade.setChangeAccountListener(activity, iResponse);
    }

    /**
     * Forwards to SdkFacade only. The public oaid field is left unchanged here.
     */
    public static void setOAID(String oaid) {
        SdkFacade.setOAID(oaid);
    }

    public static void setSessionInvalidListener(IResponse<Void> iResponse) {
        Logger.info("GameService", "setSessionInvalidListener client  native");
        SdkManager.getInstance().setSessionInvalidListener(iResponse);
    }

    public static void shareToFacebook(Activity activity, File file, IResponse<Void> iResponse) {
        SdkFacade.shareTo(BD_Share_Platform.Facebook, activity, file, iResponse);
    }

    public static void shareToFacebook(Activity activity, String url, IResponse<Void> iResponse) {
        SdkFacade.shareTo(BD_Share_Platform.Facebook, activity, url, iResponse);
    }

    /**
     * Reads the app ID from the stored setting and turns it into a string by concatenation, so
     * init must have run first.
     */
    public static void updateGameCharacter(Context context, String serverId, String serverName, String roleId, String roleName, String roleLevel, String extra, boolean isCreate) throws Exception {
        SdkFacade.updateGameCharacter(context, setting.getAppID() + "", serverId, serverName, roleId, roleName, roleLevel, extra, isCreate);
    }

    public static void logAfEvent(Context context, String eventName, Map<String, Object> params) {
        SdkFacade.logAfEvent(context, eventName, params);
    }

    public static void logAfEvent(Context context, String eventName, int value) {
        SdkFacade.logAfEvent(context, eventName, value);
    }

    /**
     * Works like login(IResponse) but uses the given activity instead of the one stored by init.
     * The stored activity is not updated.
     */
    public static void login(Activity activity, IResponse<Void> iResponse) {
        Analytics.getInstance(activity).onEvent("login");
        loginResponser = iResponse;
        SdkFacade.login(activity, iResponse);
    }
}
