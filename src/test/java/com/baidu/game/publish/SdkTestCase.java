/*
 * Runs each test under Robolectric against a fresh test server and a fresh game activity, and
 * resets the static SDK and billing state the tests share. The SDK's screens are launched by hand:
 * open and launched rebuild each AssistActivity and screen from the intents Robolectric recorded,
 * and returnResult hands a finished screen's result back. await polls the main looper because
 * server answers come from other threads, while idleFor moves its clock forward for delayed posts.
 */
package com.baidu.game.publish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.android.billingclient.api.BillingStandIn;
import com.baidu.game.publish.base.AccountManager;
import com.baidu.game.publish.base.AssistActivity;
import com.baidu.game.publish.base.BDGameSDKSetting;
import com.baidu.game.publish.base.Constant;
import com.baidu.game.publish.base.IResponse;
import com.baidu.game.publish.base.account.api.AccountApi;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Runs the SDK under Robolectric against the server stand-in on a loopback port: the game's
 * activity, the known app, and helpers that walk AssistActivity's launches by hand.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestCase {
    /**
     * Registered with the server in startServer; setting and every init use this pair.
     */
    protected static final long APP_ID = 10001;
    protected static final String APP_KEY = "demo-app-key";

    protected stubs.server.SdkServer server;
    /** The app's live init config on the server. */
    protected JSONObject config;
    /** The game's activity. */
    protected AppActivity game;
    /** The last AssistActivity that {@link #open} went through. */
    protected AssistActivity assist;

    @Before
    public void startServer() {
        // The server starts first so that updateDefaultURL picks up its address.
        server = stubs.server.SdkServer.start();
        Constant.updateDefaultURL();
        config = server.addApp(APP_ID, APP_KEY);
        // Billing products and bridge calls are static, so they are cleared before each test.
        BillingStandIn.reset();
        Cocos2dxJavascriptJavaBridge.evaluated().clear();
        // Built last, once the server and shared state are ready.
        game = Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    @After
    public void stopServer() {
        // Clears the saved account so the next test starts with no remembered user.
        AccountManager.getInstance().clear(RuntimeEnvironment.getApplication());
        server.stop();
    }

    protected static BDGameSDKSetting setting(BDGameSDKSetting.SDKMode mode) {
        BDGameSDKSetting setting = new BDGameSDKSetting();
        setting.setAppID(APP_ID);
        setting.setAppKey(APP_KEY);
        setting.setMode(mode);
        return setting;
    }

    /** BDGameSDK.init with the known app; returns the init answer. */
    protected Answer<Void> initSdk(BDGameSDKSetting.SDKMode mode) {
        Answer<Void> answer = new Answer<>();
        BDGameSDK.init(game, setting(mode), answer);
        await(answer::done);
        return answer;
    }

    /** Logs a guest in straight through AccountApi; returns the server's answer. */
    protected Answer<Object> loginGuest() {
        Answer<Object> answer = new Answer<>();
        AccountApi.guestLogin(game, answer);
        await(answer::done);
        return answer;
    }

    /** Runs the main looper until the condition holds (server answers come from other threads). */
    protected static void await(BooleanSupplier condition) {
        // Gives up after 10 s, when the assert fails with "timed out".
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Runs posted main-looper work, then sleeps 5 ms so other threads can deliver.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Lets delayed main-looper work (the 3 s auto login, 600 ms finishes) run. */
    protected static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Follows a call that started AssistActivity from {@code from}: builds it, checks that it
     * launched {@code target} for a result and builds that screen.
     */
    protected <T extends Activity> T open(Activity from, Class<T> target) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started", intent);
        // Overwrites assist, so callers that nest two opens must keep the earlier one themselves.
        assist = Robolectric.buildActivity(AssistActivity.class, intent).setup().get();
        return launched(assist, target);
    }

    /** Builds the screen that {@code from} last started for a result, checking its class. */
    protected static <T extends Activity> T launched(Activity from, Class<T> target) {
        ShadowActivity.IntentForResult next = shadowOf(from).getNextStartedActivityForResult();
        assertNotNull("nothing started for a result", next);
        // Compares class names, so a wrong screen fails here rather than later.
        assertEquals(target.getName(), next.intent.getComponent().getClassName());
        return Robolectric.buildActivity(target, next.intent).setup().get();
    }

    /** Hands a finished screen's result back to the activity that started it. */
    protected static void returnResult(Activity parent, Activity child) {
        assertTrue("screen still open", child.isFinishing());
        ShadowActivity shadow = shadowOf(child);
        // Passes the child's original intent as the request so the parent can match it, then idles
        // so the result callback runs.
        shadowOf(parent).receiveResult(child.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Records an SDK answer. */
    public static class Answer<T> implements IResponse<T> {
        /**
         * Counts every call; code, msg and data keep only the last one.
         */
        public int calls;
        public int code;
        public String msg;
        public T data;

        @Override
        public void onResult(int code, String msg, T data) {
            calls++;
            this.code = code;
            this.msg = msg;
            this.data = data;
        }

        /**
         * True after the first call; this is the condition await waits on.
         */
        public boolean done() {
            return calls > 0;
        }
    }
}
