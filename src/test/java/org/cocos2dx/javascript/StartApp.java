/*
 * Runs the app's start under Robolectric and prints what the game received. It starts SdkServer,
 * launches AppActivity, and registers the app id and key read from the manifest meta-data with the
 * server. It then calls the JS entry points and pumps the main looper until the first script
 * arrives or 10 s pass.
 */
package org.cocos2dx.javascript;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.baidu.game.publish.base.Constant;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * The README's start: the app (GameApplication from the manifest, AppActivity) under Robolectric
 * against the server stand-in; the JS's first calls, then what the game receives.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        stubs.server.SdkServer server = stubs.server.SdkServer.start();
        Constant.updateDefaultURL();
        Robolectric.buildActivity(AppActivity.class).setup();
        // The id and key are read through getInfoValue, so they match what the SDK itself sends.
        server.addApp(Long.parseLong(NativeUtils.getInfoValue("BDGameAppID")), NativeUtils.getInfoValue("BDGameAppKey"));
        List<String> received = Cocos2dxJavascriptJavaBridge.evaluated();
        NativeUtils.onJsbLaunch();
        NativeUtils.sdkInit();
        long end = System.currentTimeMillis() + 10000;
        // Each round runs pending main-looper work, then sleeps 5 ms of real time; the 10 s limit
        // is wall-clock time.
        while (received.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        System.out.println("\n=== " + NativeUtils.getAppName() + " " + NativeUtils.getVersion() + " started; the game received:");
        for (String s : received) {
            System.out.println("  " + s);
        }
        System.out.println(received.isEmpty() ? "  nothing (timed out)" : "");
        server.stop();
    }
}
