/*
 * Posts a heartbeat built from HeartbeatInfo. When the server answers code 1, it marks the session
 * invalid and notifies the game's session-invalid listener.
 */
package com.baidu.game.publish.base.net;

import com.baidu.game.publish.base.AccountManager;
import com.baidu.game.publish.base.IResponse;
import com.baidu.game.publish.base.ResultCallback;
import com.baidu.game.publish.base.SdkManager;
import com.baidu.game.publish.base.account.api.AccountApi;
import com.baidu.game.publish.base.net.heartbeat.HeartbeatInfo;

/**
 * Sends heartbeats; code 1 means the session is no longer valid, which the game hears of.
 */
public final class HeartbeatClient {
    private static final HeartbeatClient INSTANCE = new HeartbeatClient();

    private HeartbeatClient() {
    }

    public static HeartbeatClient getInstance() {
        return INSTANCE;
    }

    public void send(HeartbeatInfo info, final ResultCallback<Void> callback) {
        // The task returned by post is discarded, so a heartbeat cannot be cancelled. The answer
        // arrives on the main thread.
        AccountApi.post(info.getContext(), "heartbeat", info.toJson(), (code, msg, data) -> {
            if (code == 1) {
                AccountManager.getInstance().setSessionValid(false);
                IResponse<Void> listener = SdkManager.getInstance().getSessionInvalidListener();
                if (listener != null) {
                    listener.onResult(code, msg, null);
                }
            }
            // Reached for every answer, including -1 failures, and after any invalid-session
            // handling.
            callback.onResult(code, msg, null);
        });
    }
}
