/*
 * Tests the static NativeUtils entry points that the game's JS calls. Each asynchronous answer is
 * read back from the scripts recorded by Cocos2dxJavascriptJavaBridge. Each script must have the
 * form NativeCallback.<fn>("<escaped JSON>"), and received removes it from the list. Most tests
 * call sdkInit and consume its onInit answer first, so each later read sees only the answer it
 * expects. Login-type calls go through the real LoginActivity via guestLogin, and server-side
 * effects are checked through the requests the server recorded.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.appsflyer.AppsFlyerLib;
import com.baidu.game.publish.BDGameSDK;
import com.baidu.game.publish.SdkTestCase;
import com.baidu.game.publish.base.BDGameSDKSetting;
import com.baidu.game.publish.base.account.api.AccountApi;
import com.baidu.game.publish.base.payment.model.PayOrderInfo;
import com.baidu.game.publish.base.share.ShareActivity;
import com.baidu.game.publish.base.utils.ResUtils;
import com.baidu.game.publish.base.widget.LoginActivity;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** The game's JS calls NativeUtils; each answer reaches it through evalString. */
public class BridgeTest extends SdkTestCase {
    /**
     * The list that evaluated() returns is shared. Because received removes what it reads, a test
     * that leaves an answer behind makes its next read fail on the size check.
     */
    private final List<String> js = org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge.evaluated();

    /** The answer in the one script the game received since the last, checking its callback. */
    private JSONObject received(String fn) throws Exception {
        // Waits for the first script, then demands exactly one, so an extra or repeated answer
        // fails the test.
        await(() -> !js.isEmpty());
        assertEquals(1, js.size());
        String s = js.remove(0);
        assertTrue(s, s.startsWith("NativeCallback." + fn + "(\""));
        // The text between the first '(' and the final ')' is a quoted JS string. Parsing it as
        // the value of field a unescapes it, and the result is parsed again as the answer. For
        // NativeCallback.onInit("{\"code\":0}"), field a becomes {"code":0} and code gives 0. This
        // works as long as the script quotes the answer the way JSON escapes strings.
        return new JSONObject(new JSONObject("{\"a\":" + s.substring(s.indexOf('(') + 1, s.length() - 1) + "}").getString("a"));
    }

    private int code(String fn) throws Exception {
        return received(fn).getInt("code");
    }

    private JSONObject guestLogin(Runnable call, String fn) throws Exception {
        call.run();
        // The call must have started LoginActivity. Tapping guest login, waiting for it to finish
        // and passing its result to assist is what produces the answer.
        LoginActivity login = open(game, LoginActivity.class);
        login.findViewById(ResUtils.getId(login, "tv_guest_login")).performClick();
        await(login::isFinishing);
        returnResult(assist, login);
        return received(fn);
    }

    @Test
    public void initAnswersTheGame() throws Exception {
        NativeUtils.onJsbLaunch();
        NativeUtils.sdkInit();
        assertEquals(0, code("onInit"));
        assertEquals(APP_ID, BDGameSDK.getSetting().getAppID());
    }

    @Test
    public void appInfoComesFromTheAppsOwnPackage() {
        // Name, package, version name and build id come from the app's own package. A missing
        // meta-data key and the package type both give an empty string.
        assertEquals(Arrays.asList("Demo Game", "org.cocos2dx.javascript", "1.0.0", "1", APP_KEY, "", ""),
                Arrays.asList(NativeUtils.getAppName(), NativeUtils.getPackageName(), NativeUtils.getVersion(),
                        NativeUtils.getBuildId(), NativeUtils.getInfoValue("BDGameAppKey"),
                        NativeUtils.getInfoValue("none"), NativeUtils.getPackageType()));
        NativeUtils.openUrl("https://game.example/news");
        Intent view = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://game.example/news", view.getDataString());
        // The device id is non-empty and stays the same across calls.
        String id = NativeUtils.getDeviceId();
        assertFalse(id.isEmpty());
        assertEquals(id, NativeUtils.getDeviceId());
    }

    @Test
    public void initTakesOrientationDomainAndModeFromTheManifestAndLogsInLocally() {
        // The meta-data bundle is edited in place before sdkInit so that init reads these values;
        // "weak_line" must become WEAK_LINE.
        Bundle meta = shadowOf(game.getPackageManager()).getInternalMutablePackageInfo(game.getPackageName()).applicationInfo.metaData;
        meta.putString("BDGameOrientation", "portrait");
        meta.putString("BDGameDomain", "debug");
        meta.putString("BDGameMode", "weak_line");
        NativeUtils.sdkInit();
        BDGameSDKSetting s = BDGameSDK.getSetting();
        assertEquals(Arrays.asList(BDGameSDKSetting.Orientation.PORTRAIT, BDGameSDKSetting.Domain.DEBUG, BDGameSDKSetting.SDKMode.WEAK_LINE),
                Arrays.asList(s.getOrientation(), s.getDomain(), s.getMode()));
        NativeUtils.sdkLogin();
        // In weak-line mode, login opens the login screen with the local-login flag set.
        assertTrue(shadowOf(game).getNextStartedActivity().getBooleanExtra("bundle_key_login_local", false));
    }

    @Test
    public void loginSwitchAndLogoutAnswerOnceEach() throws Exception {
        NativeUtils.sdkInit();
        code("onInit");
        // The bind state is -1 before any login, 0 after a guest login, and 1 after a phone login,
        // as the next test shows.
        assertEquals(-1, NativeUtils.getBindPhoneNumState());
        JSONObject first = guestLogin(NativeUtils::sdkLogin, "onLogin");
        assertEquals(BDGameSDK.getLoginUid(), first.getString("uid"));
        assertEquals(BDGameSDK.getLoginAccessToken(), first.getString("token"));
        assertEquals(0, NativeUtils.getBindPhoneNumState());
        JSONObject second = guestLogin(NativeUtils::sdkSwitchAccount, "onSwitchAccount");
        assertEquals(0, second.getInt("code"));
        assertEquals(BDGameSDK.getLoginUid(), second.getString("uid"));
        // Switching by a fresh guest login must give a different uid than the first login.
        assertFalse(first.getString("uid").equals(second.getString("uid")));
        NativeUtils.sdkLogout();
        assertEquals(0, code("onLogout"));
        assertFalse(BDGameSDK.isLogined());
    }

    @Test
    public void phoneAccountIsBound() throws Exception {
        NativeUtils.sdkInit();
        code("onInit");
        Answer<Void> sent = new Answer<>();
        // The code is read back from the server after it is sent, so the phone login uses the code
        // the server actually issued.
        AccountApi.sendPhoneCode(game, "86", "13800000000", null, sent);
        await(sent::done);
        Answer<Object> login = new Answer<>();
        AccountApi.loginPhone(game, "tel", "{\"mobileNo\":\"13800000000\",\"cc\":\"86\",\"code\":\""
                + server.lastCode("86", "13800000000") + "\"}", login);
        await(login::done);
        assertEquals(1, NativeUtils.getBindPhoneNumState());
    }

    @Test
    public void refusalsReachTheGame() throws Exception {
        NativeUtils.sdkInit();
        code("onInit");
        // No one is logged in here, so pay is refused with -3002 and the bdp_sdk_pay_error_5
        // message. Malformed JSON is refused with the same code.
        NativeUtils.sdkPay("{\"productId\":\"p1\",\"totalPriceCent\":100}");
        JSONObject pay = received("onPay");
        assertEquals(-3002, pay.getInt("code"));
        assertEquals(game.getString(ResUtils.getStringId(game, "bdp_sdk_pay_error_5")), pay.getString("msg"));
        NativeUtils.sdkPay("not json");
        assertEquals(-3002, code("onPay"));
        NativeUtils.bindPhoneNum();
        assertEquals(-1, code("onBindPhone"));
        NativeUtils.sdkReportPlayerInfo("not json");
        assertEquals(-1, code("onReportPlayerInfo"));
        // A share with neither url nor image is refused with -1, like the other malformed or
        // logged-out calls above.
        NativeUtils.share("{}");
        assertEquals(-1, code("onShare"));
    }

    @Test
    public void payOrderIsBuiltFromTheJson() throws Exception {
        NativeUtils.sdkInit();
        code("onInit");
        loginGuest();
        NativeUtils.sdkPay("{\"cooperatorOrderSerial\":\"o1\",\"productId\":\"p1\",\"productName\":\"Gems\",\"totalPriceCent\":100,\"ratio\":10}");
        // Each JSON field must land in the PayOrderInfo that the pay screen receives as a
        // parcelable extra.
        PayOrderInfo o = shadowOf(game).getNextStartedActivity().getParcelableExtra("intent_key_pay_order_info");
        assertEquals("o1 p1 Gems 100 10", o.getCooperatorOrderSerial() + " " + o.getProductId() + " " + o.getProductName()
                + " " + o.getTotalPriceCent() + " " + o.getRatio());
    }

    @Test
    public void playerInfoReachesTheServer() throws Exception {
        NativeUtils.sdkInit();
        code("onInit");
        NativeUtils.sdkReportPlayerInfo("{\"serverId\":\"s1\",\"roleId\":\"r9\",\"roleLevel\":\"12\",\"isCreate\":true}");
        // The report is answered with 0 before the server has the role request, which is why the
        // request count is awaited separately.
        assertEquals(0, code("onReportPlayerInfo"));
        await(() -> server.requests("role").size() == 1);
        JSONObject role = server.requests("role").get(0);
        assertEquals("s1 r9 12 true", role.getString("serverId") + " " + role.getString("roleId") + " "
                + role.getString("roleLevel") + " " + role.getBoolean("isCreate"));
    }

    @Test
    public void shareLinkAnswersAndImageIsSharedAsAFile() throws Exception {
        NativeUtils.share("{\"url\":\"https://game.example/x\"}");
        ShareActivity share = open(game, ShareActivity.class);
        // The share screen opens another activity for a result. Feeding RESULT_OK back and
        // returning the share screen's result yields answer 0.
        Intent fb = shadowOf(share).getNextStartedActivityForResult().intent;
        shadowOf(share).receiveResult(fb, Activity.RESULT_OK, new Intent());
        returnResult(assist, share);
        assertEquals(0, code("onShare"));
        NativeUtils.share("{\"image\":\"/tmp/p.png\"}");
        // The image path reaches the share screen as a File extra, not as a string.
        assertEquals(new File("/tmp/p.png"), shadowOf(game).getNextStartedActivity().getSerializableExtra("shareIMG"));
    }

    @Test
    public void eventsReachAppsFlyerAndFirebase() {
        List<Map.Entry<String, Map<String, Object>>> af = AppsFlyerLib.getInstance().getEvents();
        // Counting entries first makes the asserts ignore events logged earlier in the process.
        int n = af.size();
        NativeUtils.appsflyerLogEvent("level");
        NativeUtils.appsflyerLogEvent("{\"name\":\"buy\",\"value\":\"7\"}");
        assertEquals("level", af.get(n).getKey());
        assertTrue(af.get(n).getValue().isEmpty());
        assertEquals("buy", af.get(n + 1).getKey());
        // A plain name logs an event with no values. A JSON object logs its value under
        // bd_sdk_event_value for AppsFlyer and under value in the Firebase bundle. For Firebase, a
        // plain name gives a null bundle.
        assertEquals(Map.of("bd_sdk_event_value", "7"), af.get(n + 1).getValue());
        List<Map.Entry<String, Bundle>> fa = FirebaseAnalytics.loggedEvents();
        n = fa.size();
        NativeUtils.firebaseLogEvent("level");
        NativeUtils.firebaseLogEvent("{\"name\":\"buy\",\"value\":\"7\"}");
        assertEquals("level", fa.get(n).getKey());
        assertNull(fa.get(n).getValue());
        assertEquals("7", fa.get(n + 1).getValue().getString("value"));
    }

    @Test
    public void backKeyExitsOnlyWhenThePlayerConfirms() throws Exception {
        NativeUtils.sdkInit();
        code("onInit");
        game.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(ResUtils.getId(game, "bd_tv_cancel")).performClick();
        // Cancelling the exit dialog sends nothing to the game, so js stays empty.
        assertTrue(js.isEmpty());
        game.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(ResUtils.getId(game, "bd_tv_exit")).performClick();
        // Confirming exit answers onExit with 0 and finishes the game's activity.
        assertEquals(0, code("onExit"));
        assertTrue(game.isFinishing());
    }
}
