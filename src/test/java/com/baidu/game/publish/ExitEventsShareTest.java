/*
 * Checks the SDK's exit dialog, event, tag and role reporting, device id and Facebook sharing
 * through Robolectric shadows, the test server and AppsFlyer's recorded events. Exit tests open
 * the dialog through exitDialog and press buttons by resource name; a session listener installed
 * first shows whether the SDK was torn down, since it reads null afterwards. Share tests open
 * ShareActivity, answer the Facebook screen it starts, and hand ShareActivity's result back to the
 * assist screen before reading the answer.
 */
package com.baidu.game.publish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.appsflyer.AppsFlyerLib;
import com.baidu.game.publish.base.BDGameSDKSetting;
import com.baidu.game.publish.base.SdkManager;
import com.baidu.game.publish.base.share.ShareActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/** Exit dialog, events / tags / role / OAID / device id, Facebook share. */
public class ExitEventsShareTest extends SdkTestCase {
    private int exits;

    private Dialog exitDialog() {
        // Installed so the exit callback can check the SDK is still alive when the game hears, and
        // the test can see it torn down after.
        BDGameSDK.setSessionInvalidListener(new Answer<>());
        BDGameSDK.gameExit(game, () -> {
            exits++;
            assertNotNull("destroyed before the game heard", SdkManager.getInstance().getSessionInvalidListener());
        });
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    private void click(Dialog dialog, String id) {
        dialog.findViewById(game.getResources().getIdentifier(id, "id", game.getPackageName())).performClick();
        // Every button closes the dialog, whatever else it does.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void exitCallsTheGameThenDestroys() {
        click(exitDialog(), "bd_tv_exit");
        assertEquals(1, exits);
        // A null listener shows the SDK was destroyed after the exit callback ran.
        assertNull(SdkManager.getInstance().getSessionInvalidListener());
    }

    @Test
    public void cancelAndCloseOnlyDismissAndFinishingActivityGetsNoDialog() {
        click(exitDialog(), "bd_tv_cancel");
        click(exitDialog(), "bd_iv_back_close");
        assertEquals(0, exits);
        assertNotNull(SdkManager.getInstance().getSessionInvalidListener());
        Dialog last = ShadowDialog.getLatestDialog();
        game.finish();
        // A finishing Activity gets no dialog: the latest dialog is still the one from before.
        BDGameSDK.gameExit(game, () -> exits++);
        assertSame(last, ShadowDialog.getLatestDialog());
    }

    @Test
    public void eventsReachAppsFlyer() {
        List<Map.Entry<String, Map<String, Object>>> events = AppsFlyerLib.getInstance().getEvents();
        // Starts after events already recorded, so indexes n to n+2 are this test's three.
        int n = events.size();
        BDGameSDK.logAfEvent(game, "s", "v");
        BDGameSDK.logAfEvent(game, "m", Map.of("k", 2));
        BDGameSDK.logAfEvent(game, "i", 7);
        assertEquals("s", events.get(n).getKey());
        // A plain string or number value is wrapped under bd_sdk_event_value, while a map is sent
        // as given.
        assertEquals(Map.of("bd_sdk_event_value", "v"), events.get(n).getValue());
        assertEquals("m", events.get(n + 1).getKey());
        assertEquals(Map.of("k", 2), events.get(n + 1).getValue());
        assertEquals("i", events.get(n + 2).getKey());
        assertEquals(Map.of("bd_sdk_event_value", 7), events.get(n + 2).getValue());
    }

    @Test
    public void appsFlyerStartsOnlyWithAConfiguredKey() {
        config.remove("appsFlyerKey");
        // A key started before init stays the started key, since init without appsFlyerKey starts
        // nothing.
        AppsFlyerLib.getInstance().init("earlier", null, game).start(game);
        initSdk(BDGameSDKSetting.SDKMode.ONLINE);
        assertEquals("earlier", AppsFlyerLib.getInstance().getStartedKey());
    }

    @Test
    public void tagAndRoleReachTheServerWithTheOaid() throws Exception {
        initSdk(BDGameSDKSetting.SDKMode.ONLINE);
        BDGameSDK.setOAID("oaid-7");
        BDGameSDK.onTag("level_up", Map.of("lv", "3"));
        BDGameSDK.updateGameCharacter(game, "s1", "Server 1", "r9", "Hero", "12", "x", true);
        // Tag and role are sent asynchronously, so the test waits for one role request and a
        // report of type 72.
        await(() -> server.requests("role").size() == 1 && tag() != null);
        JSONObject tag = tag();
        assertEquals("level_up", tag.getJSONObject("data").getString("name"));
        assertEquals("3", tag.getJSONObject("data").getJSONObject("map").getString("lv"));
        assertEquals("oaid-7", tag.getString("oaid"));
        JSONObject role = server.requests("role").get(0);
        assertEquals(String.valueOf(APP_ID), role.getString("appId"));
        // Joins all role fields into one string to compare them in a single assertion.
        assertEquals("r9 Hero 12 s1 Server 1 x true", role.getString("roleId") + " " + role.getString("roleName") + " "
                + role.getString("roleLevel") + " " + role.getString("serverId") + " " + role.getString("serverName")
                + " " + role.getString("extra") + " " + role.getBoolean("isCreate"));
        assertEquals("oaid-7", role.getString("oaid"));
    }

    private JSONObject tag() {
        return server.requests("report").stream().filter(r -> r.optInt("type") == 72).findFirst().orElse(null);
    }

    @Test
    public void updateGameCharacterBeforeInitThrows() throws Exception {
        Field f = BDGameSDK.class.getDeclaredField("setting");
        f.setAccessible(true);
        Object kept = f.get(null);
        // Clears the static setting to act as an uninitialised SDK; the finally restores it so
        // later tests keep a working SDK.
        f.set(null, null);
        try {
            assertThrows(NullPointerException.class,
                    () -> BDGameSDK.updateGameCharacter(game, "s", "n", "r", "h", "1", "", false));
        } finally {
            f.set(null, kept);
        }
    }

    @Test
    public void deviceIdStaysTheSame() {
        String id = BDGameSDK.getDeviceId(game);
        assertFalse(id.isEmpty());
        // The id is the same whether read with the Activity or the Application as context.
        assertEquals(id, BDGameSDK.getDeviceId(game.getApplication()));
    }

    private ShareActivity share(Object data, Answer<Void> answer) {
        if (data instanceof File) {
            BDGameSDK.shareToFacebook(game, (File) data, answer);
        } else {
            BDGameSDK.shareToFacebook(game, (String) data, answer);
        }
        return open(game, ShareActivity.class);
    }

    /** Answers the Facebook share screen that the share screen started, and hands its result on. */
    private void facebookAnswers(ShareActivity share, int resultCode) {
        ShadowActivity.IntentForResult fb = shadowOf(share).getNextStartedActivityForResult();
        // The share screen must have started the Facebook share Activity for a result.
        assertEquals("com.facebook.share.widget.StandInShareActivity", fb.intent.getComponent().getClassName());
        shadowOf(share).receiveResult(fb.intent, resultCode, new Intent());
        // Then ShareActivity's own result goes back to the assist screen, which answers the test's
        // callback.
        returnResult(assist, share);
    }

    @Test
    public void shareLinkAnswersTheFacebookResult() {
        Answer<Void> answer = new Answer<>();
        facebookAnswers(share("https://game.example/x", answer), Activity.RESULT_OK);
        assertEquals(0, answer.code);
    }

    @Test
    public void sharePhotoNeedsTheAppAndAnswersCancel() throws Exception {
        File png = new File(game.getCacheDir(), "p.png");
        ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", png);
        Answer<Void> answer = new Answer<>();
        ShareActivity share = share(png, answer);
        returnResult(assist, share);
        // Without the Facebook app installed, the photo share answers at once with this message.
        assertEquals("share image need to install Facebook App", answer.msg);
        PackageInfo fbApp = new PackageInfo();
        fbApp.packageName = "com.facebook.katana";
        shadowOf(game.getPackageManager()).installPackage(fbApp);
        answer = new Answer<>();
        facebookAnswers(share(png, answer), Activity.RESULT_CANCELED);
        // With the app installed, a cancelled Facebook result answers -4001.
        assertEquals(-4001, answer.code);
    }

    @Test
    public void emptyUrlAndUnreadableImageFail() {
        Answer<Void> answer = new Answer<>();
        ShareActivity share = share("", answer);
        // An empty link makes the share screen finish at once and answer -4002 a single time.
        assertTrue(share.isFinishing());
        returnResult(assist, share);
        assertEquals(1, answer.calls);
        assertEquals(-4002, answer.code);
        // Invalid image data is disallowed, so the missing file decodes to nothing and the share
        // answers "image is null".
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        answer = new Answer<>();
        share = share(new File(game.getCacheDir(), "none.png"), answer);
        returnResult(assist, share);
        assertEquals(-4002, answer.code);
        assertEquals("image is null", answer.msg);
    }
}
