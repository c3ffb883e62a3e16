/*
 * Process-wide singleton holding plain settings; AccountApi.post reads the app id and OAID from it
 * for every request body.
 */
package com.baidu.game.publish.base.config;

/**
 * Settings sent with every server request.
 */
public final class SdkConfig {
    private static final SdkConfig INSTANCE = new SdkConfig();
    /**
     * Stays 0 until OPHelper.init sets it, so any request sent earlier carries appId 0.
     */
    private long appId;
    private String packageName;
    private int uidPreferType;
    /**
     * Null until set, which leaves oaid out of requests.
     */
    private String oaid;

    private SdkConfig() {
    }

    public static SdkConfig getInstance() {
        return INSTANCE;
    }

    public long getAppId() {
        return appId;
    }

    public void setAppId(long appId) {
        this.appId = appId;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setUidPreferType(int uidPreferType) {
        this.uidPreferType = uidPreferType;
    }

    public String getOaid() {
        return oaid;
    }

    public void setOaid(String oaid) {
        this.oaid = oaid;
    }
}
