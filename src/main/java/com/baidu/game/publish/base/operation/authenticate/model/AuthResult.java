/*
 * Holds a real-name check answer, filled only by parse from JSON with capitalised keys; after
 * parsing, only the session can be changed.
 */
package com.baidu.game.publish.base.operation.authenticate.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Result of a real-name check.
 */
public class AuthResult {
    private String resultCode;
    private String authUrl;
    private String flag;
    private String message;
    private String session;
    private String userId;
    private String expireTime;
    private int status;
    private int state;

    /**
     * Missing string fields become empty strings, except Session and UserId, which stay null.
     * Missing Status and State become 0. Invalid JSON throws IllegalArgumentException.
     */
    public static AuthResult parse(String json) {
        try {
            JSONObject o = new JSONObject(json);
            AuthResult r = new AuthResult();
            r.resultCode = o.optString("ResultCode");
            r.authUrl = o.optString("AuthUrl");
            r.flag = o.optString("Flag");
            r.message = o.optString("Message");
            r.session = o.optString("Session", null);
            r.userId = o.optString("UserId", null);
            r.expireTime = o.optString("ExpireTime");
            r.status = o.optInt("Status");
            r.state = o.optInt("State");
            return r;
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public String getResultCode() {
        return resultCode;
    }

    public String getAuthUrl() {
        return authUrl;
    }

    public String getFlag() {
        return flag;
    }

    public String getMessage() {
        return message;
    }

    public String getSession() {
        return session;
    }

    public void setSession(String session) {
        this.session = session;
    }

    public String getUserId() {
        return userId;
    }

    public String getExpireTime() {
        return expireTime;
    }

    public int getStatus() {
        return status;
    }

    public int getState() {
        return state;
    }
}
