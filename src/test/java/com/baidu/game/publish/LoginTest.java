/*
 * Drives login flows through real LoginActivity screens under Robolectric. BDGameSDK.login starts
 * AssistActivity, which starts LoginActivity for a result, and end hands that result back so the
 * game's Answer gets its code. A remembered account makes the next login show the auto-login
 * screen, which logs in by itself after 3 s unless the player changes account or closes it; with
 * none, the select page offers guest, third-party and phone login. Tests share the SDK's static
 * session, so each starts with initSdk and most with guest() to create the remembered account.
 */
package com.baidu.game.publish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.game.publish.base.AccountManager;
import com.baidu.game.publish.base.AssistActivity;
import com.baidu.game.publish.base.BDGameSDKSetting;
import com.baidu.game.publish.base.Constant;
import com.baidu.game.publish.base.account.LoginClient;
import com.baidu.game.publish.base.account.LoginUser;
import com.baidu.game.publish.base.account.api.AccountApi;
import com.baidu.game.publish.base.utils.ResUtils;
import com.baidu.game.publish.base.widget.CommonDialog;
import com.baidu.game.publish.base.widget.LoginActivity;
import com.facebook.login.LoginManager;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.stream.Collectors;

/** login, loginAuto, loginLocal, changeAccount, logout and the session queries. */
public class LoginTest extends SdkTestCase {

    /**
     * Looks a view up by its resource name through ResUtils; it returns null while that view is
     * not in the current layout, which several tests wait on.
     */
    private static View view(Activity a, String id) {
        return a.findViewById(ResUtils.getId(a, id));
    }

    private static String text(Activity a, String id) {
        return ((TextView) view(a, id)).getText().toString();
    }

    /** BDGameSDK.login up to its login screen. */
    private LoginActivity login(Answer<Void> answer) {
        // login starts AssistActivity from the game activity; open builds it and then the
        // LoginActivity it starts for a result.
        BDGameSDK.login(answer);
        return open(game, LoginActivity.class);
    }

    /** Waits for the login screen to end and hands its result to AssistActivity. */
    private void end(LoginActivity login) {
        // Screens finish after async server work or delayed posts, so this polls until the screen
        // is finishing before its result can be passed back.
        await(login::isFinishing);
        returnResult(assist, login);
    }

    /** A guest login through the select page. */
    private Answer<Void> guest() {
        Answer<Void> answer = new Answer<>();
        LoginActivity login = login(answer);
        view(login, "tv_guest_login").performClick();
        end(login);
        return answer;
    }

    /**
     * Taps the provider's icon on the select page and answers its sign-in screen: OK sends the
     * started intent back, CANCELED no data, any other code a result without the stand-in's data.
     */
    private Answer<Void> signIn(LoginClient.LoginType type, int resultCode) {
        Answer<Void> answer = new Answer<>();
        LoginActivity login = login(answer);
        // The provider icons on the select page carry their LoginType as their view tag.
        login.getWindow().getDecorView().findViewWithTag(type).performClick();
        // The provider's sign-in screen is started for a result from LoginActivity, and answering
        // it drives the provider's callback.
        Intent started = shadowOf(login).getNextStartedActivityForResult().intent;
        shadowOf(login).receiveResult(started, resultCode, resultCode == Activity.RESULT_OK ? started
                : resultCode == Activity.RESULT_CANCELED ? null : new Intent());
        end(login);
        return answer;
    }

    private List<JSONObject> reports(int type) {
        // optInt gives 0 for a report without a type, so such reports never match a real type.
        return server.requests("report").stream().filter(r -> r.optInt("type") == type).collect(Collectors.toList());
    }

    @Test
    public void guestLoginFromTheSelectPage() throws Exception {
        initSdk(BDGameSDKSetting.SDKMode.ONLINE);
        assertEquals(0, guest().code);
        assertTrue(BDGameSDK.isLogined());
        // server.user looks the account up by the SDK's account ID; its uid and token must match
        // what the session reports.
        JSONObject user = server.user(BDGameSDK.getAccountID());
        assertEquals(user.getString("uid"), BDGameSDK.getLoginUid());
        assertEquals(user.getString("token"), BDGameSDK.getLoginAccessToken());
        // Login also saves the account as the last login user, which the next login uses for
        // auto-login.
        assertEquals(BDGameSDK.getAccountID(), LoginUser.getLastLoginUser(game).getUserId());
    }

    @Test
    public void thirdPartyLoginWithGoogleFacebookAndLine() throws Exception {
        initSdk(BDGameSDKSetting.SDKMode.ONLINE);
        for (LoginClient.LoginType type : LoginClient.LoginType.values()) {
            // Clearing the account manager before each provider makes every round start from the
            // select page rather than the remembered account's auto-login screen.
            AccountManager.getInstance().clear(game);
            assertEquals(0, signIn(type, Activity.RESULT_OK).code);
            JSONObject user = server.user(BDGameSDK.getAccountID());
            // The server stores the provider as the lowercase enum name, so GOOGLE becomes
            // "google".
            assertEquals(type.name().toLowerCase(), user.getString("loginType"));
            assertEquals(user.getString("token"), BDGameSDK.getLoginAccessToken());
        }
    }

    @Test
    public void cancelledAndFailedSignInsFinishWithTheirCodesAndReport102() {
        initSdk(BDGameSDKSetting.SDKMode.ONLINE);
        LoginManager.getInstance().logOut(); // a Facebook authorization error with no session to retry fails
        for (LoginClient.LoginType type : LoginClient.LoginType.values()) {
            int sent = reports(102).size();
            // A cancelled sign-in answers -1002 and a failed one (RESULT_FIRST_USER with an empty
            // intent) answers -1001; neither logs in.
            assertEquals(-1002, signIn(type, Activity.RESULT_CANCELED).code);
            assertEquals(-1001, signIn(type, Activity.RESULT_FIRST_USER).code);
            // Each pair adds two type-102 reports: the third param is "0" for the cancel and "-1"
            // for the failure, in that order.
            await(() -> reports(102).size() == sent + 2);
            assertEquals("0", reports(102).get(sent).optJSONArray("params").optString(2));
            assertEquals("-1", reports(102).get(sent + 1).optJSONArray("params").optString(2));
            assertFalse(BDGameSDK.isLogined());
        }
    }

    @Test
    public void secondLoginReLogsInTheRememberedAccountAfterThreeSeconds() {
        initSdk(BDGameSDKSetting.SDKMode.ONLINE);
        guest();
        // Kept to check that auto-login keeps the account but gets a new token.
        String userId = BDGameSDK.getAccountID(), token = BDGameSDK.getLoginAccessToken();
        Answer<Void> listener = new Answer<>();
        BDGameSDK.setChangeAccountListener(game, listener);
        Answer<Void> answer = new Answer<>();
        LoginActivity login = login(answer);
        // The auto-login screen names the remembered account's login type, here guest.
        assertEquals(game.getString(ResUtils.getStringId(game, "bdp_account_autologin_type_guest")),
                text(login, "txt_login_type"));
        // At 2900 ms no auto-login request has gone out; the next 100 ms reaches the 3 s delay and
        // it fires.
        idleFor(2900);
        assertTrue(server.requests("login/auto").isEmpty());
        idleFor(100);
        end(login);
        assertEquals(0, answer.code);
        assertEquals(userId, BDGameSDK.getAccountID());
        assertNotEquals(token, BDGameSDK.getLoginAccessToken());
        // Logging the same account in again does not call the change-account listener.
        assertEquals(0, listener.calls);
    }

    @Test
    public void changeAccountTappedWithinThreeSecondsShowsTheSelectPage() {
        initSdk(BDGameSDKSetting.SDKMode.ONLINE);
        guest();
        LoginActivity login = login(new Answer<>());
        // Tapping change account before the 3 s pass swaps in the select page, recognised by its
        // guest button.
        view(login, "btn_change_account").performClick();
        assertNotNull(view(login, "tv_guest_login"));
        // Idling past 3 s proves the stopped timer sends no auto-login and leaves the screen open.
        idleFor(3000);
        assertTrue(server.requests("login/auto").isEmpty());
        assertFalse(login.isFinishing());
    }

    @Test
    public void closingTheAutoLoginScreenWithinThreeSecondsLogsNotIn() {
        initSdk(BDGameSDKSetting.SDKMode.ONLINE);
        guest();
        BDGameSDK.login(new Answer<>());
        // Built by hand rather than through login() so the started LoginActivity can be destroyed
        // before its 3 s delay ends.
        assist = Robolectric.buildActivity(AssistActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
        Robolectric.buildActivity(LoginActivity.class, shadowOf(assist).getNextStartedActivityForResult().intent)
                .setup().pause().stop().destroy();
        // If the destroyed screen's timer were still live it would fire here, so the final count
        // of exactly one login/auto request must come from the second screen alone.
        idleFor(3000);
        LoginActivity again = login(new Answer<>());
        idleFor(3000);
        end(again);
        assertEquals(1, server.requests("login/auto").size());
    }

    @Test
    public void forbiddenAccountShowsTheForbiddenDialog() {
        initSdk(BDGameSDKSetting.SDKMode.ONLINE);
        guest();
        // The server now refuses this account, so the auto-login 3 s later gets a forbidden
        // answer.
        server.forbid(BDGameSDK.getAccountID());
        Answer<Void> answer = new Answer<>();
        LoginActivity login = login(answer);
        idleFor(3000);
        // The CommonDialog appears after the server answers on another thread, so the test polls
        // for it; the login screen stays open behind it.
        await(() -> ShadowDialog.getLatestDialog() instanceof CommonDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(login.isFinishing());
    }

    @Test
    public void autoLoginRefusedShowsTheSelectPageWithTheServersMessage() {
        initSdk(BDGameSDKSetting.SDKMode.ONLINE);
        // A remembered google account that the server does not know, so its auto-login is refused.
        LoginUser.saveLastLoginUser(game, new LoginUser("1", "2", "t", "unknown", "", "google"));
        LoginActivity login = login(new Answer<>());
        assertEquals(game.getString(ResUtils.getStringId(game, "bdp_account_autologin_type_google")),
                text(login, "txt_login_type"));
        idleFor(3000);
        // On refusal the screen falls back to the select page and toasts the server's message.
        await(() -> view(login, "tv_guest_login") != null);
        assertEquals("unknown credential", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
    }

    @Test
    public void loginAutoAnswersAtOnceWhileTheSessionIsValid() {
        initSdk(BDGameSDKSetting.SDKMode.ONLINE);
        guest();
        shadowOf(game).clearNextStartedActivities();
        Answer<Void> answer = new Answer<>();
        // With a valid session, loginAuto answers 0 synchronously and starts no activity.
        BDGameSDK.loginAuto(answer);
        assertEquals(0, answer.code);
        assertNull(shadowOf(game).getNextStartedActivity());
        // The heartbeat found the session invalid: loginAuto opens the login screen.
        AccountManager.getInstance().setSessionValid(false);
        // With the session invalid, loginAuto opens the login screen and leaves the answer
        // uncalled until that screen ends.
        Answer<Void> again = new Answer<>();
        BDGameSDK.loginAuto(again);
        open(game, LoginActivity.class);
        assertEquals(0, again.calls);
    }

    @Test
    public void loginLocalInWeakLineModeLogsInALocalAccount() {
        // WEAK_LINE mode lets loginLocal create an account without the server.
        initSdk(BDGameSDKSetting.SDKMode.WEAK_LINE);
        Answer<Void> answer = new Answer<>();
        BDGameSDK.loginLocal(answer);
        LoginActivity login = open(game, LoginActivity.class);
        view(login, "tv_guest_login").performClick();
        // The guest login in this mode finishes the screen after a 600 ms delay, so the clock is
        // moved past it.
        idleFor(600);
        end(login);
        assertEquals(0, answer.code);
        assertTrue(BDGameSDK.isLogined());
        // No server user and no login/guest request means the account exists only on the device.
        assertNull(server.user(BDGameSDK.getAccountID()));
        assertTrue(server.requests("login/guest").isEmpty());
        // The next loginLocal logs the remembered local account in again after 3 s.
        String userId = BDGameSDK.getAccountID();
        Answer<Void> again = new Answer<>();
        BDGameSDK.loginLocal(again);
        login = open(game, LoginActivity.class);
        // Local auto-login hides the change-account button, so the remembered local account is the
        // only choice.
        assertEquals(View.GONE, view(login, "btn_change_account").getVisibility());
        idleFor(3000);
        end(login);
        assertEquals(0, again.code);
        assertEquals(userId, BDGameSDK.getAccountID());
        // The local login after 3 s keeps the account and never calls login/auto.
        assertTrue(server.requests("login/auto").isEmpty());
    }

    @Test
    public void loginLocalInOnlineModeDoesNothing() {
        initSdk(BDGameSDKSetting.SDKMode.ONLINE);
        Answer<Void> answer = new Answer<>();
        shadowOf(game).clearNextStartedActivities();
        // In ONLINE mode, loginLocal starts nothing and never answers.
        BDGameSDK.loginLocal(answer);
        assertNull(shadowOf(game).getNextStartedActivity());
        assertEquals(0, answer.calls);
    }

    @Test
    public void phoneLoginSendsTheCodeAndLogsInAfterTheCaptcha() throws Exception {
        initSdk(BDGameSDKSetting.SDKMode.ONLINE);
        LoginActivity login = login(new Answer<>());
        ((EditText) view(login, "login_et_phone")).setText("5550100");
        view(login, "login_btn_next").performClick();
        await(() -> view(login, "btn_submit") != null);
        // The country code is read from the sms/send request, so the test need not know the
        // default; lastCode returns the code the server sent.
        String cc = server.requests("sms/send").get(0).getString("cc");
        String code = server.lastCode(cc, "5550100");
        assertNotNull(code);
        // PhoneCodeLayout takes no code (its sixth digit's view id is hidden): PhoneCodeLoginView's
        // server calls follow, as its submit and its captcha listener make them.
        String param = "{\"mobileNo\":\"5550100\",\"cc\":\"" + cc + "\",\"code\":\"%s\"}";
        // Builds a six-digit code that differs from the real one: "123456" gives "123457", and
        // "999999" wraps to "000000".
        String wrong = String.format("%06d", (Integer.parseInt(code) + 1) % 1000000);
        for (int i = 0; i < 3; i++) {
            // Each of three wrong codes answers 80001.
            assertEquals(80001, phone(String.format(param, wrong), 0).code);
        }
        // After the wrong tries, the right code without captcha answers 80031 with riskLevel "2"
        // and does not log in.
        Answer<Object> risk = phone(String.format(param, code), 0);
        assertEquals(80031, risk.code);
        assertEquals("2", ((JSONObject) risk.data).getString("riskLevel"));
        assertFalse(BDGameSDK.isLogined());
        // The same code with captcha 1 then logs in, and the account gets this phone number bound.
        assertEquals(0, phone(String.format(param, code), 1).code);
        assertTrue(BDGameSDK.isLogined());
        assertEquals("5550100", server.user(BDGameSDK.getAccountID()).getString("phone"));
        assertTrue(BDGameSDK.hasBindPhoneNum(game));
    }

    /**
     * Calls AccountApi.loginPhone directly with the "tel" type and the given captcha flag, then
     * waits for its answer.
     */
    private Answer<Object> phone(String param, int captcha) {
        Answer<Object> answer = new Answer<>();
        AccountApi.loginPhone(game, "tel", param, captcha, answer);
        await(answer::done);
        return answer;
    }

    @Test
    public void invalidPhoneNumberSendsNoCode() {
        initSdk(BDGameSDKSetting.SDKMode.ONLINE);
        LoginActivity login = login(new Answer<>());
        ((EditText) view(login, "login_et_phone")).setText("12");
        view(login, "login_btn_next").performClick();
        // The number is checked before any request, so the toast shows at once and no sms/send
        // goes out.
        assertEquals(game.getString(ResUtils.getStringId(game, "bdp_no_phone_num")), ShadowToast.getTextOfLatestToast());
        assertTrue(server.requests("sms/send").isEmpty());
    }

    @Test
    public void changeAccountSwitchesAndTellsTheListener() {
        initSdk(BDGameSDKSetting.SDKMode.ONLINE);
        guest();
        String first = BDGameSDK.getAccountID();
        Answer<Void> listener = new Answer<>();
        BDGameSDK.setChangeAccountListener(game, listener);
        // changeAccount opens the select page even with a live session, and the guest tap then
        // makes a new account.
        BDGameSDK.changeAccount();
        LoginActivity login = open(game, LoginActivity.class);
        view(login, "tv_guest_login").performClick();
        await(login::isFinishing);
        // The listener is called once as the screen finishes and again when its result is handed
        // back, ending with code 0.
        assertEquals(1, listener.calls);
        returnResult(assist, login);
        assertEquals(2, listener.calls);
        assertEquals(0, listener.code);
        assertNotEquals(first, BDGameSDK.getAccountID());
    }

    @Test
    public void logoutEndsTheSessionAndTellsTheListener() {
        initSdk(BDGameSDKSetting.SDKMode.ONLINE);
        guest();
        assertFalse(BDGameSDK.hasBindPhoneNum(game));
        Answer<Void> listener = new Answer<>();
        BDGameSDK.setChangeAccountListener(game, listener);
        // logout clears every session query and calls the listener with code 1.
        BDGameSDK.logout();
        assertFalse(BDGameSDK.isLogined());
        assertNull(BDGameSDK.getLoginUid());
        assertNull(BDGameSDK.getLoginAccessToken());
        assertNull(BDGameSDK.getLoginUser(game));
        assertEquals(1, listener.code);
    }

    @Test
    public void closingOrLeavingTheSelectPageAnswersCancel() {
        initSdk(BDGameSDKSetting.SDKMode.ONLINE);
        Answer<Void> answer = new Answer<>();
        LoginActivity login = login(answer);
        view(login, "iv_dialog_close").performClick();
        end(login);
        assertEquals(-1002, answer.code);
        Answer<Void> back = new Answer<>();
        login = login(back);
        // Closing with the icon and pressing back both answer -1002.
        login.onBackPressed();
        end(login);
        assertEquals(-1002, back.code);
    }

    @Test
    public void guestLoginWithTheServerUnreachableFinishes1001() {
        initSdk(BDGameSDKSetting.SDKMode.ONLINE);
        Answer<Void> answer = new Answer<>();
        LoginActivity login = login(answer);
        // Set after the screen is open so that only the guest login request hits the unreachable
        // port; updateDefaultURL must follow the property change for it to take effect.
        System.setProperty("bdp.server.url", "http://127.0.0.1:1");
        Constant.updateDefaultURL();
        view(login, "tv_guest_login").performClick();
        end(login);
        // A failed guest login answers -1001 and leaves no session.
        assertEquals(-1001, answer.code);
        assertFalse(BDGameSDK.isLogined());
    }
}
