/*
 * Builds the JSON body of a heartbeat once, at creation, and carries the application context that
 * HeartbeatClient passes to AccountApi.post.
 */
package com.baidu.game.publish.base.net.heartbeat;

import android.content.Context;

import com.baidu.game.publish.base.account.LoginUser;
import com.baidu.game.publish.base.utils.SessionUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * What a heartbeat carries: the session token (the user's, else the stored one) and user id.
 */
public final class HeartbeatInfo {
    private final Context context;
    private final JSONObject json = new JSONObject();

    private HeartbeatInfo(Context context) {
        // The application context is kept so the info does not hold on to an activity.
        this.context = context.getApplicationContext();
    }

    public static HeartbeatInfo create(Context ctx, LoginUser user) {
        HeartbeatInfo info = new HeartbeatInfo(ctx);
        try {
            info.json.putOpt("token", user != null ? user.getToken() : SessionUtils.getSession(ctx));
            // putOpt skips nulls. With no user the userId key is absent, and with no stored
            // session the token key is absent too.
            info.json.putOpt("userId", user != null ? user.getUserId() : null);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return info;
    }

    public Context getContext() {
        return context;
    }

    public JSONObject toJson() {
        return json;
    }
}
