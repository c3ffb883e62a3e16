/*
 * Checks SDK start-up against the test server. Init reads the app's config, starts AppsFlyer with
 * the configured key, and sends start and first-install reports. Separate cases cover a wrong key,
 * a skipped initApplication and the choice of server URL. Each test goes through initSdk or
 * BDGameSDK.init and then waits, because answers and reports arrive from other threads.
 */
package com.baidu.game.publish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.appsflyer.AppsFlyerLib;
import com.baidu.game.publish.base.BDGameSDKSetting;
import com.baidu.game.publish.base.LoginOptions;

import com.baidu.game.publish.base.BDPlatformSetting;
import com.baidu.game.publish.base.Constant;

import org.json.JSONObject;
import org.junit.Test;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/** initApplication + init against the server stand-in. */
public class InitTest extends SdkTestCase {

    @Test
    public void initLoadsConfigStartsAppsFlyerAndReportsStart() throws Exception {
        // config is the server's live copy, so these values must be set before initSdk for init to
        // pass them on.
        config.put("loginTypes", "3,4,5").put("appsFlyerKey", "af-key").put("productIdRequired", true);
        Answer<Void> answer = initSdk(BDGameSDKSetting.SDKMode.ONLINE);
        assertEquals(0, answer.code);
        assertEquals("3,4,5", LoginOptions.getInstance().getLoginTypes());
        assertTrue(LoginOptions.getInstance().isReady());
        assertEquals("af-key", AppsFlyerLib.getInstance().getStartedKey());
        // Reports go out asynchronously after the init answer, so the test waits for both expected
        // ones before collecting their types.
        await(() -> server.requests("report").size() >= 2);
        Set<Integer> types = new HashSet<>();
        for (JSONObject r : server.requests("report")) {
            types.add(r.getInt("type"));
        }
        // Exactly types 1 and 73 must appear, and no other report type.
        assertEquals(new HashSet<>(Arrays.asList(1, 73)), types);
    }

    @Test
    public void unknownAppKeyAnswersTheServersError() {
        BDGameSDKSetting setting = setting(BDGameSDKSetting.SDKMode.ONLINE);
        setting.setAppKey("wrong");
        Answer<Void> answer = new Answer<>();
        BDGameSDK.init(game, setting, answer);
        await(answer::done);
        assertNotEquals(0, answer.code);
    }

    @Test
    public void secondInitReportsStartButNotTheFirstInstallAgain() throws Exception {
        initSdk(BDGameSDKSetting.SDKMode.ONLINE);
        initSdk(BDGameSDKSetting.SDKMode.ONLINE);
        await(() -> server.requests("report").size() >= 3);
        // Idles a further 100 ms after three reports arrive, so that a stray fourth report would
        // land before counting.
        idleFor(100);
        int starts = 0, installs = 0;
        for (org.json.JSONObject r : server.requests("report")) {
            starts += r.getInt("type") == 1 ? 1 : 0;
            installs += r.getInt("type") == 73 ? 1 : 0;
        }
        // Two inits give two type-1 reports but only one type-73 report.
        assertEquals(2, starts);
        assertEquals(1, installs);
    }

    @Test
    public void initBeforeInitApplicationThrows() throws Exception {
        // hasInitApplication is static, so clearing it reaches every later test in the same JVM;
        // the finally block sets it back to true.
        Field flag = BDGameSDK.class.getDeclaredField("hasInitApplication");
        flag.setAccessible(true);
        flag.setBoolean(null, false);
        try {
            BDGameSDK.init(game, setting(BDGameSDKSetting.SDKMode.ONLINE), new Answer<>());
            org.junit.Assert.fail("init ran before initApplication");
        } catch (RuntimeException expected) {
            assertTrue(expected.getMessage().contains("initApplication"));
        } finally {
            flag.setBoolean(null, true);
        }
    }

    @Test
    public void serverUrlFollowsThePropertyElseTheDomain() {
        // clearProperty returns the old value so it can be put back; with no property set,
        // updateDefaultURL falls back to the domain setting.
        String url = System.clearProperty("bdp.server.url");
        try {
            Constant.sDomain = BDPlatformSetting.Domain.DOMAIN_DEBUG;
            Constant.updateDefaultURL();
            String debug = Constant.serverUrl;
            Constant.sDomain = BDPlatformSetting.Domain.DOMAIN_RELEASE;
            Constant.updateDefaultURL();
            assertNotEquals(debug, Constant.serverUrl);
            assertTrue(Constant.serverUrl.contains(".example"));
        } finally {
            System.setProperty("bdp.server.url", url);
            Constant.updateDefaultURL();
        }
        // After the property is restored, the URL points at the test server again, as every other
        // test needs.
        assertEquals(server.url(), Constant.serverUrl);
    }
}
