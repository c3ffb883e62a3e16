/*
 * Robolectric tests for the heartbeat service, the real-name screen and the guest-upgrade screen,
 * all run against the test server in server. Login schedules a repeating alarm. The alarm's saved
 * intent starts BDPlatformService with the TICK action, and tick() replays that intent directly.
 * AuthenticateActivity and VisitorBindActivity are judged only by the callback code they finish
 * with, read through resultCode. Every test sets config before initSdk and logs a guest in before
 * opening a screen, because each screen works on the logged-in user.
 */
package com.baidu.game.publish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.baidu.game.publish.base.AccountManager;
import com.baidu.game.publish.base.BDGameSDKSetting.SDKMode;
import com.baidu.game.publish.base.BDPlatformService;
import com.baidu.game.publish.base.account.LoginUser;
import com.baidu.game.publish.base.account.api.AccountApi;
import com.baidu.game.publish.base.operation.authenticate.AuthenticateFlow;
import com.baidu.game.publish.base.operation.authenticate.AuthenticateH5Controller;
import com.baidu.game.publish.base.utils.ResUtils;
import com.baidu.game.publish.base.utils.SessionUtils;
import com.baidu.game.publish.base.widget.AuthenticateActivity;
import com.baidu.game.publish.base.widget.VisitorBindActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowChoreographer;

import java.util.function.BooleanSupplier;

/** Heartbeat and session-invalid listener, real-name check, guest upgrade. */
public class SessionScreensTest extends SdkTestCase {
    /**
     * The action the login alarm's intent carries; tests also build their own tick intents with it
     * to start the service without the alarm.
     */
    private static final String TICK = "com.baidu.platformsdk.BDPlatformService.tick";

    /**
     * Logs a guest in and returns that user, so tests can compare its token with what the server
     * received and with the saved session.
     */
    private LoginUser guest() {
        loginGuest();
        return AccountManager.getInstance().getLoginUser();
    }

    /**
     * Creates BDPlatformService and runs one startCommand (flags 0, start id 1), returning the
     * instance so a test can ask its shadow whether it stopped itself.
     */
    private static BDPlatformService tick(Intent intent) {
        return Robolectric.buildService(BDPlatformService.class, intent).create().startCommand(0, 1).get();
    }

    /**
     * Asserts that the activity is finishing before reading its result. The default of -99 makes a
     * result without the code extra fail every expected code.
     */
    private static int resultCode(Activity a) {
        assertTrue("not finished", a.isFinishing());
        return shadowOf(a).getResultIntent().getIntExtra("intent_key_callback_result_code", -99);
    }

    @Test
    public void heartbeatTellsTheGameWhenTheServerInvalidatedTheToken() throws Exception {
        initSdk(SDKMode.ONLINE);
        Answer<Void> invalid = new Answer<>();
        BDGameSDK.setSessionInvalidListener(invalid);
        LoginUser user = guest();
        // The alarm scheduled during login is the only source of the tick intent here; a positive
        // interval shows it repeats.
        ScheduledAlarm alarm = shadowOf((AlarmManager) game.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        assertTrue(alarm.getIntervalMs() > 0);
        Intent tick = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(TICK, tick.getAction());
        assertEquals(BDPlatformService.class.getName(), tick.getComponent().getClassName());

        // The service is still running right after startCommand and stops itself only once the
        // heartbeat is done, so the first assert proves the work is asynchronous and await waits
        // for it.
        BDPlatformService service = tick(tick);
        assertFalse(shadowOf(service).isStoppedBySelf());
        await(() -> shadowOf(service).isStoppedBySelf());
        assertEquals(user.getToken(), server.requests("heartbeat").get(0).getString("token"));
        assertFalse(invalid.done());

        // Once the server drops the token, the next tick must reach the listener with code 1, and
        // the SDK must then treat the login as invalid.
        server.invalidateToken(user.getToken());
        tick(tick);
        await(invalid::done);
        assertEquals(1, invalid.code);
        assertFalse(AccountApi.isLoginValid(game));
    }

    @Test
    public void tickStopsWithoutSendingInBackgroundWithoutSessionOrNetwork() {
        initSdk(SDKMode.ONLINE);
        Intent tick = new Intent(game, BDPlatformService.class).setAction(TICK);
        // The first of four starts that must each stop at once: no logged-in user yet.
        assertTrue("no session", shadowOf(tick(tick)).isStoppedBySelf());
        guest();
        // Stopping the game's activity puts the app in the background. Starting it again before
        // the network case keeps the two cases apart.
        new Instrumentation().callActivityOnStop(game);
        assertTrue("background", shadowOf(tick(tick)).isStoppedBySelf());
        new Instrumentation().callActivityOnStart(game);
        // A null active network is how the test takes the device offline.
        shadowOf((ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertTrue("no network", shadowOf(tick(tick)).isStoppedBySelf());
        assertTrue("other start", shadowOf(tick(new Intent(game, BDPlatformService.class))).isStoppedBySelf());
        // Runs any late work so that a delayed send would show; zero heartbeat requests proves
        // that none of the four starts sent one.
        idleFor(10);
        assertEquals(0, server.requests("heartbeat").size());
    }

    private AuthenticateActivity authenticate() {
        // The page's layout listener lays out again on every frame: frames run only as the clock moves.
        ShadowChoreographer.setPaused(true);
        // The pause set above stays in force, so later frames advance only as the clock moves, as
        // awaitFrames does with idleFor.
        return Robolectric.buildActivity(AuthenticateActivity.class, new Intent()).setup().get();
    }

    private static void awaitFrames(BooleanSupplier condition) throws Exception {
        // Each round moves the clock forward by 20 and sleeps 5 ms of real time so background
        // threads, such as network calls, can progress. That is at most 500 rounds, or about 2.5 s
        // of real sleep, before the final assert fails.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            idleFor(20);
            Thread.sleep(5);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** Real-name check on and forced, a guest logged in: the activity once the page shows. */
    private AuthenticateActivity realNamePage(boolean authFailExit) throws Exception {
        config.put("realNameAuthOpen", true).put("realNameAuthForced", true).put("authFailExit", authFailExit);
        initSdk(SDKMode.ONLINE);
        guest();
        AuthenticateActivity a = authenticate();
        // The page counts as shown once the webView id resolves to a view, which happens only
        // after frames have run.
        awaitFrames(() -> a.findViewById(ResUtils.getId(a, "webView")) != null);
        return a;
    }

    @Test
    public void realNameCheckOffAnswersPassedAtOnce() throws Exception {
        // The check is open but not forced: the activity must finish at once with 0, and no
        // realname/check request may reach the server.
        config.put("realNameAuthOpen", true);
        initSdk(SDKMode.ONLINE);
        guest();
        assertEquals(0, resultCode(authenticate()));
        assertEquals(0, server.requests("realname/check").size());
    }

    @Test
    public void realNamePageResultPassesAndSavesTheSession() throws Exception {
        AuthenticateActivity a = realNamePage(false);
        LoginUser user = AccountManager.getInstance().getLoginUser();
        WebView web = a.findViewById(ResUtils.getId(a, "webView"));
        // The page is the server URL plus /realname/page, with the logged-in user's token as the
        // query.
        assertEquals(server.url() + "/realname/page?token=" + user.getToken(), shadowOf(web).getLastLoadedUrl());
        assertFalse(a.isFinishing());
        // Returning false means any other URL loads inside the same WebView instead of being
        // handed elsewhere.
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://example.com/realname/next"));
        ((AuthenticateH5Controller.JSBridge) shadowOf(web).getJavascriptInterface("BaiduMobileGameJsBridge"))
                .onRealNameAuthResult("{\"ResultCode\":\"0\"}");
        // A ResultCode of "0" from the bridge must finish the activity with 0, mark the user
        // verified and save the token as the session.
        assertEquals(0, resultCode(a));
        assertTrue(user.isRealNameVerified());
        assertEquals(user.getToken(), SessionUtils.getSession(game));
    }

    @Test
    public void closingThePageAnswersNotPassed() throws Exception {
        AuthenticateActivity a = realNamePage(true);
        // With authFailExit on, closing the page must answer 1 (not passed).
        a.findViewById(ResUtils.getId(a, "imgClose")).performClick();
        assertEquals(1, resultCode(a));
    }

    /** Without authFailExit a failed check lets the game on (AuthenticateFlow.notifyResult). */
    @Test
    public void leavingThePageWithoutAuthFailExitAnswersPassed() throws Exception {
        AuthenticateActivity a = realNamePage(false);
        a.onBackPressed();
        assertEquals(0, resultCode(a));
    }

    @Test
    public void serverVerifiedUserPassesWithoutThePage() throws Exception {
        config.put("realNameAuthOpen", true).put("realNameAuthForced", true);
        initSdk(SDKMode.ONLINE);
        LoginUser user = guest();
        server.setRealNameVerified(user.getUserId(), true);
        // Clearing the saved session first lets the assert below show that the activity saved it
        // again after the server reported the user verified.
        SessionUtils.saveSession(game, null, null);
        AuthenticateActivity a = authenticate();
        awaitFrames(a::isFinishing);
        assertEquals(0, resultCode(a));
        assertEquals(user.getToken(), SessionUtils.getSession(game));
        // A one-element array lets the lambda count answers, since it cannot assign a local
        // variable.
        int[] answers = {0};
        // A second flow on the same controller manager must answer exactly once, not zero times
        // and not repeatedly.
        new AuthenticateFlow(a.getViewControllerManager(), (passed, code, msg) -> answers[0]++).startRealNameAuth();
        awaitFrames(() -> answers[0] > 0);
        assertEquals(1, answers[0]);
    }

    private VisitorBindActivity upgrade(int type) {
        // UPGRADE_TYPE 0 gives an ordinary upgrade; 1 gives a forced one, as isForceBind confirms
        // below.
        return Robolectric.buildActivity(VisitorBindActivity.class, new Intent().putExtra("UPGRADE_TYPE", type)).setup().get();
    }

    @Test
    public void guestUpgradeShowsTheBlankBindViewAndBackCancels() {
        VisitorBindActivity a = upgrade(0);
        ViewGroup lin = a.findViewById(ResUtils.getId(a, "linView"));
        // The bind screen holds a single empty child, and its back image is hidden.
        assertEquals(1, lin.getChildCount());
        assertEquals(0, ((ViewGroup) lin.getChildAt(0)).getChildCount());
        assertEquals(View.INVISIBLE, a.findViewById(ResUtils.getId(a, "imgBack")).getVisibility());
        a.onBackPressed();
        assertEquals(-2001, resultCode(a));
    }

    @Test
    public void guestUpgradeCloseCancelsUnlessForced() {
        VisitorBindActivity a = upgrade(0);
        a.findViewById(ResUtils.getId(a, "imgClose")).performClick();
        assertEquals(-2001, resultCode(a));
        VisitorBindActivity forced = upgrade(1);
        assertTrue(VisitorBindActivity.isForceBind(forced));
        // A forced upgrade ignores both back and close, so the activity is still open afterwards.
        forced.onBackPressed();
        forced.findViewById(ResUtils.getId(forced, "imgClose")).performClick();
        assertFalse(forced.isFinishing());
    }
}
