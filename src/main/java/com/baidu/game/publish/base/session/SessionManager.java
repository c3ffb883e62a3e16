/*
 * Applies a successful login in a fixed order: store the token and user id, mark the session
 * valid, save the last user, then set the current user. Outside weak-line mode it then schedules a
 * repeating alarm that starts BDPlatformService with the tick action. cancelHeartbeat stops that
 * alarm.
 */
package com.baidu.game.publish.base.session;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.baidu.game.publish.base.AccountManager;
import com.baidu.game.publish.base.BDGameSDKSetting;
import com.baidu.game.publish.base.BDPlatformService;
import com.baidu.game.publish.base.Constant;
import com.baidu.game.publish.base.account.LoginUser;
import com.baidu.game.publish.base.utils.SessionUtils;

/**
 * Applies a successful login: user, stored last user, session and the heartbeat tick.
 */
public final class SessionManager {
    private static final SessionManager INSTANCE = new SessionManager();
    /**
     * Five minutes: 5 * 60 * 1000 = 300000 ms.
     */
    private static final long HEARTBEAT_INTERVAL = 5 * 60 * 1000L;

    public static SessionManager getInstance() {
        return INSTANCE;
    }

    public void onLoginSuccess(Context ctx, LoginUser user) {
        SessionUtils.saveSession(ctx, user.getToken(), user.getUserId());
        AccountManager.getInstance().setSessionValid(true);
        LoginUser.saveLastLoginUser(ctx, user);
        AccountManager.getInstance().setLoginUser(ctx, user);
        // Weak-line accounts are local: there is no server to beat to.
        if (Constant.sdkMode != BDGameSDKSetting.SDKMode.WEAK_LINE) {
            // ELAPSED_REALTIME does not wake the device, and the first tick comes one interval
            // after login. Setting an alarm with an equal PendingIntent replaces the old one, so
            // repeated logins do not stack alarms.
            alarms(ctx).setRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + HEARTBEAT_INTERVAL,
                    HEARTBEAT_INTERVAL, heartbeat(ctx));
        }
    }

    public void cancelHeartbeat(Context ctx) {
        alarms(ctx).cancel(heartbeat(ctx));
    }

    private static AlarmManager alarms(Context ctx) {
        return (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
    }

    private static PendingIntent heartbeat(Context ctx) {
        Intent intent = new Intent(ctx, BDPlatformService.class).setAction("com.baidu.platformsdk.BDPlatformService.tick");
        // The same intent and request code 0 give an equal PendingIntent on every call, which lets
        // cancelHeartbeat match the scheduled one.
        return PendingIntent.getService(ctx, 0, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
