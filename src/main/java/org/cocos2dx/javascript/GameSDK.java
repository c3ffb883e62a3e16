/*
 * Bridges the game's JS calls to BDGameSDK through one shared instance and turns every SDK answer
 * into a call on the JS NativeCallback object. sdkInit must run first: it reads the manifest
 * settings, initialises the SDK and installs the account-change and session listeners that later
 * calls rely on. The only state is the switching flag, set by sdkSwitchAccount and consumed by the
 * change-account listener, so at most one onSwitchAccount follows each request. Calls that need a
 * screen use the static AppActivity instance.
 */
package org.cocos2dx.javascript;

import android.util.Log;

import com.baidu.game.publish.BDGameSDK;
import com.baidu.game.publish.base.BDGameSDKSetting;
import com.baidu.game.publish.base.payment.model.PayOrderInfo;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;

/**
 * Maps the game's NativeUtils calls to BDGameSDK. Every result reaches the JS through
 * {@link #callJs}: NativeCallback.&lt;name&gt;("&lt;JSON {code, msg, ..}&gt;"), code 0 = success.
 */
public class GameSDK {
    private static final String TAG = "GameSDK";
    private static final GameSDK INSTANCE = new GameSDK();
    private boolean switching;

    public static GameSDK getInstance() {
        return INSTANCE;
    }

    /**
     * The one JS callback convention: NativeCallback.fn(json string), json = {code, msg, key: value..}.
     */
    static void callJs(String fn, int code, String msg, Object... keyValues) {
        // keyValues alternate key and value, so ("uid", "42") adds "uid":"42"; the whole object is
        // then quoted into a JS string literal, giving e.g.
        // NativeCallback.onLogout("{\"code\":0,\"msg\":\"\"}").
        JSONObject o = new JSONObject();
        try {
            o.put("code", code).put("msg", msg);
            for (int i = 0; i < keyValues.length; i += 2) {
                o.put((String) keyValues[i], keyValues[i + 1]);
            }
        } catch (JSONException e) {
            // A failed put is only logged; whatever was added so far is still sent.
            e.printStackTrace();
        }
        Cocos2dxJavascriptJavaBridge.evalString("NativeCallback." + fn + "(" + JSONObject.quote(o.toString()) + ")");
    }

    /** Answers with the logged-in user's uid and token when someone is logged in. */
    private static void callJsUser(String fn, int code, String msg) {
        // A null uid or token leaves its key out, since JSONObject.put with a null value removes
        // the key.
        callJs(fn, code, msg, "uid", BDGameSDK.getLoginUid(), "token", BDGameSDK.getLoginAccessToken());
    }

    /**
     * An event is a name or {"name":..,"value":..}; returns {name, value or null}.
     */
    static String[] parseEvent(String event) {
        try {
            JSONObject o = new JSONObject(event);
            return new String[]{o.getString("name"), o.has("value") ? o.getString("value") : null};
        } catch (JSONException e) {
            // Plain text, or JSON without a name, falls back to the whole input as the name:
            // "level_up" gives {"level_up", null}, while {"name":"buy","value":"9"} gives {"buy",
            // "9"}.
            return new String[]{event, null};
        }
    }

    /** Initialises the SDK with the manifest's meta-data settings; answers onInit. */
    public void sdkInit() {
        BDGameSDKSetting setting = new BDGameSDKSetting();
        // BDGameAppID must hold a decimal number, since Long.parseLong throws otherwise; for the
        // other keys any value but the one checked picks the default, so unset settings mean
        // landscape, release domain and online mode.
        setting.setAppID(Long.parseLong(NativeUtils.getInfoValue("BDGameAppID")));
        setting.setAppKey(NativeUtils.getInfoValue("BDGameAppKey"));
        setting.setOrientation("portrait".equals(NativeUtils.getInfoValue("BDGameOrientation"))
                ? BDGameSDKSetting.Orientation.PORTRAIT : BDGameSDKSetting.Orientation.LANDSCAPE);
        setting.setDomain("debug".equals(NativeUtils.getInfoValue("BDGameDomain"))
                ? BDGameSDKSetting.Domain.DEBUG : BDGameSDKSetting.Domain.RELEASE);
        setting.setMode("weak_line".equals(NativeUtils.getInfoValue("BDGameMode"))
                ? BDGameSDKSetting.SDKMode.WEAK_LINE : BDGameSDKSetting.SDKMode.ONLINE);
        BDGameSDK.init(AppActivity.mInstance, setting, (code, msg, v) -> callJs("onInit", code, msg));
        // Also hears the changes and logouts that sdkLogin / sdkLogout cause: one answer per sdkSwitchAccount.
        BDGameSDK.setChangeAccountListener(AppActivity.mInstance, (code, msg, v) -> {
            // Clearing the flag before answering means a second change event for the same switch,
            // or one from login or logout, is ignored.
            if (switching) {
                switching = false;
                callJsUser("onSwitchAccount", code, msg);
            }
        });
        BDGameSDK.setSessionInvalidListener((code, msg, v) -> callJs("onSessionInvalid", code, msg));
    }

    /** Logs in (the local account in weak-line mode); answers onLogin. */
    public void sdkLogin() {
        // Reads the mode from the SDK's setting, so this needs sdkInit to have run.
        if (BDGameSDK.getSetting().getMode() == BDGameSDKSetting.SDKMode.WEAK_LINE) {
            BDGameSDK.loginLocal((code, msg, v) -> callJsUser("onLogin", code, msg));
        } else {
            BDGameSDK.login((code, msg, v) -> callJsUser("onLogin", code, msg));
        }
    }

    public void sdkLogout() {
        BDGameSDK.logout();
        // Answers success right away without waiting on the SDK.
        callJs("onLogout", 0, "");
    }

    /** The result comes through the change-account listener set by sdkInit (onSwitchAccount). */
    public void sdkSwitchAccount() {
        switching = true;
        BDGameSDK.changeAccount();
    }

    /** json: serverId, serverName, roleId, roleName, roleLevel, extra, isCreate; answers onReportPlayerInfo. */
    public void sdkReportPlayerInfo(String json) {
        try {
            JSONObject o = new JSONObject(json);
            BDGameSDK.updateGameCharacter(AppActivity.mInstance, o.optString("serverId"), o.optString("serverName"),
                    o.optString("roleId"), o.optString("roleName"), o.optString("roleLevel"),
                    o.optString("extra"), o.optBoolean("isCreate"));
            callJs("onReportPlayerInfo", 0, "");
        } catch (Exception e) {
            callJs("onReportPlayerInfo", -1, e.getMessage());
        }
    }

    /**
     * json: cooperatorOrderSerial, productId, productName, totalPriceCent, ratio, extInfo; answers
     * onPay with the SDK's code (0 paid, -3001 cancelled, -3002 failed) and the order id.
     */
    public void sdkPay(String json) {
        // Declared outside the try so a parse failure still reports the order id once it was read;
        // a missing field reads as "" or 0 through the opt getters.
        String orderId = null;
        try {
            JSONObject o = new JSONObject(json);
            orderId = o.optString("cooperatorOrderSerial");
            PayOrderInfo info = new PayOrderInfo();
            info.setCooperatorOrderSerial(orderId);
            info.setProductId(o.optString("productId"));
            info.setProductName(o.optString("productName"));
            info.setTotalPriceCent(o.optLong("totalPriceCent"));
            info.setRatio(o.optInt("ratio"));
            info.setExtInfo(o.optString("extInfo"));
            final String id = orderId;
            BDGameSDK.pay(AppActivity.mInstance, info, null, (code, msg, order) -> callJs("onPay", code, msg, "orderId", id));
        } catch (JSONException e) {
            // A malformed order answers with the same code as a failed payment.
            callJs("onPay", -3002, e.getMessage(), "orderId", orderId);
        }
    }

    /** event: a name or {"name":..,"value":..}, sent to the SDK's event tracking. */
    public void logEvent(String event) {
        String[] nameAndValue = parseEvent(event);
        if (nameAndValue[1] == null) {
            // With no value an empty map is sent; a string value is passed as is and, as
            // ExitEventsShareTest checks for the same call, lands under bd_sdk_event_value.
            BDGameSDK.logAfEvent(AppActivity.mInstance, nameAndValue[0], new HashMap<String, Object>());
        } else {
            BDGameSDK.logAfEvent(AppActivity.mInstance, nameAndValue[0], nameAndValue[1]);
        }
    }

    /** Shows the SDK's exit dialog; when the player confirms, answers onExit and closes the game. */
    public void onKeyBack() {
        AppActivity activity = AppActivity.mInstance;
        BDGameSDK.gameExit(activity, () -> {
            callJs("onExit", 0, "");
            // The game's JS hears onExit before the Activity is finished.
            activity.finish();
        });
    }

    /** The JS engine is up; the game calls sdkInit itself, so nothing is pending here. */
    public void onJsbLaunch() {
        Log.d(TAG, "JS engine launched");
    }

    /** json: {"url":..} or {"image":<file path>}; answers onShare. */
    public void share(String json) {
        try {
            JSONObject o = new JSONObject(json);
            // An image key wins over url; with neither, getString throws and onShare answers -1.
            if (o.has("image")) {
                BDGameSDK.shareToFacebook(AppActivity.mInstance, new File(o.getString("image")),
                        (code, msg, v) -> callJs("onShare", code, msg));
            } else {
                BDGameSDK.shareToFacebook(AppActivity.mInstance, o.getString("url"),
                        (code, msg, v) -> callJs("onShare", code, msg));
            }
        } catch (JSONException e) {
            callJs("onShare", -1, e.getMessage());
        }
    }

    public void bindPhoneNum() {
        BDGameSDK.bindPhoneNum(AppActivity.mInstance, (code, msg, v) -> callJs("onBindPhone", code, msg));
    }

    /** 1 bound, 0 not bound, -1 not logged in. */
    public int getBindPhoneNumState() {
        if (!BDGameSDK.isLogined()) {
            return -1;
        }
        return BDGameSDK.hasBindPhoneNum(AppActivity.mInstance) ? 1 : 0;
    }

    public boolean isSupport(String key) {
        // The answer depends only on this fixed list, not on SDK state.
        return Arrays.asList("bindPhone", "share", "switchAccount", "exit").contains(key);
    }
}
