package com.baidu.game.publish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.appsflyer.AppsFlyerLib;
import com.baidu.game.publish.base.BDGameSDKSetting;
import com.baidu.game.publish.base.LoginOptions;

import org.junit.Test;

/** Job 1: initApplication + init against the server stand-in. */
public class InitTest extends SdkTestCase {

    @Test
    public void initLoadsConfigStartsAppsFlyerAndReportsStart() throws Exception {
        config.put("loginTypes", "3,4,5").put("appsFlyerKey", "af-key").put("productIdRequired", true);
        Answer<Void> answer = initSdk(BDGameSDKSetting.SDKMode.ONLINE);
        assertEquals(0, answer.code);
        assertEquals("3,4,5", LoginOptions.getInstance().getLoginTypes());
        assertTrue(LoginOptions.getInstance().isReady());
        assertEquals("af-key", AppsFlyerLib.getInstance().getStartedKey());
        await(() -> server.requests("report").size() >= 2);
        assertEquals(1, server.requests("report").get(0).getInt("type"));
        assertEquals(73, server.requests("report").get(1).getInt("type"));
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
}
