/*
 * Drives the phone bind and rebind flows against the test server: each test starts the SDK screen,
 * checks what it was given, expects it to stop while inflating the phone field, then performs the
 * screens' remaining server steps itself through AccountApi. Assertions read the logged-in user,
 * the stored last user and the server's user record. The call and loginPhone helpers wait for each
 * request, so steps run in order; 80001 marks a wrong code and 95 a number owned by another
 * account.
 */
package com.baidu.game.publish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.util.Log;
import android.widget.TextView;

import com.baidu.game.publish.base.AccountManager;
import com.baidu.game.publish.base.AssistActivity;
import com.baidu.game.publish.base.BDGameSDKSetting;
import com.baidu.game.publish.base.ResultCallback;
import com.baidu.game.publish.base.account.LoginUser;
import com.baidu.game.publish.base.account.api.AccountApi;
import com.baidu.game.publish.base.utils.ResUtils;
import com.baidu.game.publish.base.widget.BindPhoneActivity;
import com.baidu.game.publish.base.widget.ChangeBindPhoneActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;
import java.util.function.Consumer;

/**
 * bindPhoneNum and changeBindPhoneNum. Each route stops where a screen inflates
 * bind_et_phone: BdpLoginEditText's constructor loads the hidden drawable name "";
 * the server steps the screens take after it are made through AccountApi.
 */
public class BindPhoneTest extends SdkTestCase {
    /**
     * Country code and the two numbers used throughout; in tests that log both in, OLD and NEW
     * belong to separate accounts.
     */
    private static final String CC = "86", OLD = "13800000001", NEW = "13800000002";

    @Before
    public void init() {
        initSdk(BDGameSDKSetting.SDKMode.ONLINE);
    }

    @Test
    public void bindPhoneNumOpensBindScreenAndBindsTheNumber() {
        assertEquals(0, call(a -> AccountApi.guestLogin(game, a)));
        String userId = AccountManager.getInstance().getLoginUser().getUserId();
        // A guest account starts without a bound phone.
        assertFalse(BDGameSDK.hasBindPhoneNum(game));
        BDGameSDK.bindPhoneNum(game, new Answer<>());
        // The bind call starts AssistActivity, which in turn starts the bind screen for a result,
        // carrying the logged-in user.
        AssistActivity assist = Robolectric.buildActivity(AssistActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
        Intent screen = shadowOf(assist).peekNextStartedActivityForResult().intent;
        assertEquals(userId, screen.<LoginUser>getParcelableExtra("bundle_key_user").getUserId());
        failsInHiddenDrawable(() -> launched(assist, BindPhoneActivity.class), "BindPhoneViewController.onCreateView");
        // BindPhoneViewController's next, then PhoneCodeLoginView's submit (option "4")
        assertEquals(0, call(a -> AccountApi.sendPhoneCode(game, CC, NEW, null, a::onResult)));
        // The code is the server's last SMS code for this number, so the bind works only after
        // sendPhoneCode.
        assertEquals(0, call(a -> AccountApi.bindPhoneCode(game, CC, NEW, server.lastCode(CC, NEW), a)));
        assertTrue(BDGameSDK.hasBindPhoneNum(game));
        // The bind updates both the locally stored last user and the server record.
        assertEquals(NEW, LoginUser.getLastLoginUser(game).getPhone());
        assertEquals(NEW, server.user(userId).optString("phone"));
    }

    @Test
    public void bindPhoneNumWithNoOneLoggedInAnswersErrorAndOpensNothing() {
        Answer<Void> answer = new Answer<>();
        BDGameSDK.bindPhoneNum(game, answer);
        assertEquals(1, answer.calls);
        assertNotEquals(0, answer.code);
        assertNull(shadowOf(game).getNextStartedActivity());
    }

    @Test
    public void bindingAWrongCodeOrAnotherAccountsNumberBindsNothing() {
        // OLD now belongs to a phone account, and the guest login that follows makes a separate
        // account the current user.
        loginPhone(OLD);
        assertEquals(0, call(a -> AccountApi.guestLogin(game, a)));
        assertEquals(0, call(a -> AccountApi.sendPhoneCode(game, CC, NEW, null, a::onResult)));
        assertEquals(80001, call(a -> AccountApi.bindPhoneCode(game, CC, NEW, "wrong!", a)));
        assertEquals(0, call(a -> AccountApi.sendPhoneCode(game, CC, OLD, null, a::onResult)));
        // The correct code for OLD still fails with 95 because OLD is already bound to the first
        // account.
        assertEquals(95, call(a -> AccountApi.bindPhoneCode(game, CC, OLD, server.lastCode(CC, OLD), a)));
        assertFalse(BDGameSDK.hasBindPhoneNum(game));
    }

    @Test
    public void changeBindPhoneNumShowsOldNumberAndRebinds() {
        String userId = loginPhone(OLD);
        BDGameSDK.changeBindPhoneNum(game, new Answer<>());
        ChangeBindPhoneActivity screen = open(game, ChangeBindPhoneActivity.class);
        TextView old = screen.findViewById(ResUtils.getId(screen, "tv_change_phone_num_old"));
        assertEquals(OLD, old.getText().toString());
        failsInHiddenDrawable(() -> screen.findViewById(ResUtils.getId(screen, "btn_change")).performClick(),
                "ChangeBindPhoneVerifyViewController.onCreateView");
        // verify screen's next, RebindPhoneCodeController, ChangeBindPhoneNewViewController, BindPhoneCodeController
        assertEquals(0, call(a -> AccountApi.sendPhoneCode(game, CC, OLD, 1, null, a::onResult)));
        List<org.json.JSONObject> sent = server.requests("sms/send");
        // The last SMS request must carry type 1, the type passed when sending to the old number.
        assertEquals(1, sent.get(sent.size() - 1).optInt("type"));
        // Verifying the old number with type 2 leaves the phone unchanged; only the type 3
        // verification of the new number rebinds it.
        assertEquals(0, call(a -> AccountApi.verifyPhoneCode(game, CC, OLD, 2, server.lastCode(CC, OLD), a)));
        assertEquals(OLD, AccountManager.getInstance().getLoginUser().getPhone());
        assertEquals(0, call(a -> AccountApi.sendPhoneCode(game, CC, NEW, null, a::onResult)));
        assertEquals(0, call(a -> AccountApi.verifyPhoneCode(game, CC, NEW, 3, server.lastCode(CC, NEW), a)));
        assertEquals(NEW, AccountManager.getInstance().getLoginUser().getPhone());
        assertEquals(NEW, server.user(userId).optString("phone"));
    }

    @Test
    public void changeBindPhoneNumWithoutBoundPhoneAnswersErrorAndOpensNothing() {
        // Runs once with nobody logged in and once as a guest without a phone; both must answer
        // one error and open no screen.
        for (int i = 0; i < 2; i++) {
            if (i == 1) {
                assertEquals(0, call(a -> AccountApi.guestLogin(game, a)));
            }
            Answer<Void> answer = new Answer<>();
            BDGameSDK.changeBindPhoneNum(game, answer);
            assertEquals(1, answer.calls);
            assertNotEquals(0, answer.code);
            assertNull(shadowOf(game).getNextStartedActivity());
        }
    }

    @Test
    public void verifyingAWrongCodeOrAnotherAccountsNumberKeepsThePhone() {
        // Creates an account for NEW, then leaves OLD's account logged in, so NEW belongs to
        // someone else.
        loginPhone(NEW);
        loginPhone(OLD);
        assertEquals(0, call(a -> AccountApi.sendPhoneCode(game, CC, OLD, 1, null, a::onResult)));
        assertEquals(80001, call(a -> AccountApi.verifyPhoneCode(game, CC, OLD, 2, "wrong!", a)));
        assertEquals(0, call(a -> AccountApi.sendPhoneCode(game, CC, NEW, null, a::onResult)));
        assertEquals(80001, call(a -> AccountApi.verifyPhoneCode(game, CC, NEW, 3, "wrong!", a)));
        // A correct code for NEW still fails with 95, and neither failure changes the logged-in
        // phone.
        assertEquals(95, call(a -> AccountApi.verifyPhoneCode(game, CC, NEW, 3, server.lastCode(CC, NEW), a)));
        assertEquals(OLD, AccountManager.getInstance().getLoginUser().getPhone());
    }

    /** Logs in with the server's phone login; returns the user id. */
    private String loginPhone(String no) {
        assertEquals(0, call(a -> AccountApi.sendPhoneCode(game, CC, no, null, a::onResult)));
        // The phone login takes its parameters as a JSON string with the number, country code and
        // the server's last code.
        String param = "{\"mobileNo\":\"" + no + "\",\"cc\":\"" + CC + "\",\"code\":\"" + server.lastCode(CC, no) + "\"}";
        assertEquals(0, call(a -> AccountApi.loginPhone(game, "tel", param, a)));
        return AccountManager.getInstance().getLoginUser().getUserId();
    }

    /**
     * Sends one request, waits until its callback has run, and returns the answered code.
     */
    private static int call(Consumer<ResultCallback<Object>> request) {
        Answer<Object> answer = new Answer<>();
        request.accept(answer);
        await(answer::done);
        return answer.code;
    }

    /** The step fails in {@code where}, inflating BdpLoginEditText with its hidden drawable name. */
    private static void failsInHiddenDrawable(Runnable step, String where) {
        try {
            step.run();
            // fail throws an AssertionError, which the RuntimeException catch does not swallow, so
            // a step that succeeds fails the test.
            fail("expected the hidden drawable name to stop " + where);
        } catch (RuntimeException e) {
            String trace = Log.getStackTraceString(e);
            // The trace must name both the expected screen method and initClearIcon, so a failure
            // elsewhere does not pass.
            assertTrue(trace, trace.contains(where) && trace.contains("BdpLoginEditText.initClearIcon"));
        }
    }
}
