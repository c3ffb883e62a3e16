/*
 * Single shared holder for login and feature switches. load copies the server's JSON into fields
 * and sets ready; until then every string is null and every flag false. grayMode and actionType
 * are set locally, and load does not touch them.
 */
package com.baidu.game.publish.base;

import org.json.JSONObject;

/**
 * The configuration the server's "init" answer gives, plus a few local settings.
 */
public final class LoginOptions {
    private static final LoginOptions INSTANCE = new LoginOptions();

    private String loginTypes;
    private String selectPage;
    private String appsFlyerKey;
    private String googleClientId;
    private String lineChannelId;
    private boolean productIdRequired;
    private boolean realNameAuthOpen;
    private boolean realNameAuthForced;
    private boolean authFailExit;
    private boolean grayMode;
    private String actionType;
    /**
     * Becomes true after the first load; nothing here sets it back to false.
     */
    private boolean ready;

    public static LoginOptions getInstance() {
        return INSTANCE;
    }

    /**
     * optString turns a missing key into an empty string and optBoolean into false, so a later
     * load resets absent keys instead of keeping earlier values. A null data throws
     * NullPointerException.
     */
    public void load(JSONObject data) {
        loginTypes = data.optString("loginTypes");
        selectPage = data.optString("selectPage");
        appsFlyerKey = data.optString("appsFlyerKey");
        googleClientId = data.optString("googleClientId");
        lineChannelId = data.optString("lineChannelId");
        productIdRequired = data.optBoolean("productIdRequired");
        realNameAuthOpen = data.optBoolean("realNameAuthOpen");
        realNameAuthForced = data.optBoolean("realNameAuthForced");
        authFailExit = data.optBoolean("authFailExit");
        // Set only after every field is copied.
        ready = true;
    }

    public boolean isReady() {
        return ready;
    }

    public String getLoginTypes() {
        return loginTypes;
    }

    public String getSelectPage() {
        return selectPage;
    }

    public String getAppsFlyerKey() {
        return appsFlyerKey;
    }

    public String getGoogleClientId() {
        return googleClientId;
    }

    public String getLineChannelId() {
        return lineChannelId;
    }

    public boolean isProductIdRequired() {
        return productIdRequired;
    }

    public boolean isRealNameAuthOpen() {
        return realNameAuthOpen;
    }

    public boolean isRealNameAuthForced() {
        return realNameAuthForced;
    }

    public boolean isAuthFailExit() {
        return authFailExit;
    }

    public boolean isGrayMode() {
        return grayMode;
    }

    public void setGrayMode(boolean grayMode) {
        this.grayMode = grayMode;
    }

    /** "0" when the user picked change account on the auto-login page. */
    public void setActionType(String actionType) {
        this.actionType = actionType;
    }
}
