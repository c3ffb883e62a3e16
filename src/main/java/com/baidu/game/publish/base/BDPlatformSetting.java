/*
 * Mutable holder for platform settings. Its defaults are release domain, online mode and landscape
 * orientation; appId and uidPreferType stay 0 until they are set.
 */
package com.baidu.game.publish.base;

/**
 * The settings the platform layer works with (made from BDGameSDKSetting).
 */
public class BDPlatformSetting {
    /**
     * Constant.updateDefaultURL picks its debug URL only for DOMAIN_DEBUG; any other value gets
     * the release URL.
     */
    public enum Domain {
        DOMAIN_RELEASE,
        DOMAIN_DEBUG
    }

    /**
     * Zero until setAppId is called; nothing here rejects a zero or negative id.
     */
    private long appId;
    private Domain domain = Domain.DOMAIN_RELEASE;
    private BDGameSDKSetting.SDKMode sdkMode = BDGameSDKSetting.SDKMode.ONLINE;
    private BDGameSDKSetting.Orientation orientation = BDGameSDKSetting.Orientation.LANDSCAPE;
    private int uidPreferType;

    public long getAppId() {
        return appId;
    }

    public void setAppId(long appId) {
        this.appId = appId;
    }

    public Domain getDomain() {
        return domain;
    }

    public void setDomain(Domain domain) {
        this.domain = domain;
    }

    public BDGameSDKSetting.SDKMode getSdkMode() {
        return sdkMode;
    }

    public void setSdkMode(BDGameSDKSetting.SDKMode sdkMode) {
        this.sdkMode = sdkMode;
    }

    public BDGameSDKSetting.Orientation getOrientation() {
        return orientation;
    }

    public void setOrientation(BDGameSDKSetting.Orientation orientation) {
        this.orientation = orientation;
    }

    public int getUidPreferType() {
        return uidPreferType;
    }

    public void setUidPreferType(int uidPreferType) {
        this.uidPreferType = uidPreferType;
    }
}
