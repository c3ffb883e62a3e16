/*
 * A started-only service, since onBind returns null, that sends at most one heartbeat for each
 * tick intent. A tick is reported only when the app is in the foreground, a session exists and the
 * network is up; otherwise the service stops itself, and it also stops once the heartbeat result
 * arrives. A null intent or any other action stops it at once.
 */
package com.baidu.game.publish.base;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.baidu.game.publish.base.net.HeartbeatClient;
import com.baidu.game.publish.base.utils.SessionUtils;
import com.baidu.game.publish.base.net.heartbeat.AppStateChecker;
import com.baidu.game.publish.base.net.heartbeat.HeartbeatInfo;
import com.baidu.game.publish.base.utils.Logger;
import com.baidu.game.publish.base.utils.NetworkUtils;

/**
 * 接收心跳 tick，如果应用在前台，则上报心跳。
 */
public final class BDPlatformService extends Service {

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Only this exact action triggers a heartbeat.
        if (intent != null && "com.baidu.platformsdk.BDPlatformService.tick".equals(intent.getAction())) {
            sendHeartbeat();
        } else {
            stopSelf();
        }

        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void sendHeartbeat() {
        try {
            // The checker is registered before it is asked about foreground state.
            AppStateChecker.register(this);
            boolean foreground = AppStateChecker.isForeground(this);
            if (!foreground) {
                Logger.debug(BDPlatformService.class.getSimpleName(), "application background, quit");
                stopSelf();
                return;
            }
            if (SessionUtils.getSession(this) == null) {
                stopSelf();
                return;
            }
            if (!NetworkUtils.isNetworkAvailable(this)) {
                stopSelf();
                return;
            }
            // The heartbeat carries the current login user from AccountManager.
            HeartbeatInfo info = HeartbeatInfo.create(this, AccountManager.getInstance().getLoginUser());

            Logger.info("BDGameSDKLog", "发送心跳");

            // The callback stops the service whatever the result code, so each tick ends once its
            // single request completes.
            HeartbeatClient.getInstance().send(info, CallbackWrapper.wrap(new ResultCallback<Void>() {
                @Override
                public void onResult(int code, String message, Void data) {
                    stopSelf();
                }
            }));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
