/*
 * Holds the app id and key plus four options, with defaults of landscape orientation, the RELEASE
 * domain, ONLINE mode and ads off, and passes them between components as a Parcelable. Each enum
 * is written as an int, 0 or 1, and boolean flags as 1 or 0; the reader must take them in the same
 * order as writeToParcel.
 */
package com.baidu.game.publish.base;

import android.os.Parcel;
import android.os.Parcelable;

public final class BDGameSDKSetting implements Parcelable, SettingProvider {

    private long appID;

    private String appKey;

    private Orientation orientation = Orientation.LANDSCAPE;

    private Domain domain = Domain.RELEASE;

    private SDKMode mode = SDKMode.ONLINE;

    private boolean enableAds = false;

    /**
     * Defaults to false, the Java default for a boolean field.
     */
    private boolean grayMode;

    public enum SDKMode {
        ONLINE,
        WEAK_LINE
    }

    public enum Orientation {
        PORTRAIT,
        LANDSCAPE
    }

    public enum Domain {
        RELEASE,
        DEBUG
    }

    public long getAppID() {
        return appID;
    }

    public String getAppKey() {
        return appKey;
    }

    public Domain getDomain() {
        return domain;
    }

    public SDKMode getMode() {
        return mode;
    }

    public Orientation getOrientation() {
        return orientation;
    }

    public boolean isEnableAds() {
        return enableAds;
    }

    public boolean isGrayMode() {
        return grayMode;
    }

    public void setAppID(long appID) {
        this.appID = appID;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setDomain(Domain domain) {
        this.domain = domain;
    }

    public void setEnableAds(boolean enableAds) {
        this.enableAds = enableAds;
    }

    public void setGrayMode(boolean grayMode) {
        this.grayMode = grayMode;
    }

    public void setMode(SDKMode mode) {
        this.mode = mode;
    }

    public void setOrientation(Orientation orientation) {
        this.orientation = orientation;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(appID);
        dest.writeString(appKey);
        // Only DEBUG writes 0; RELEASE and a null domain both write 1, so a null comes back as
        // RELEASE.
        dest.writeInt(Domain.DEBUG.equals(domain) ? 0 : 1);
        // Only PORTRAIT writes 0; a null orientation comes back as LANDSCAPE.
        dest.writeInt(Orientation.PORTRAIT.equals(orientation) ? 0 : 1);
        // Only ONLINE writes 0; WEAK_LINE and a null mode both write 1 and come back as WEAK_LINE.
        dest.writeInt(SDKMode.ONLINE.equals(mode) ? 0 : 1);
        dest.writeInt(enableAds ? 1 : 0);
        dest.writeInt(grayMode ? 1 : 0);
    }

    public static final Creator<BDGameSDKSetting> CREATOR = new Creator<BDGameSDKSetting>() {
        @Override
        public BDGameSDKSetting createFromParcel(Parcel source) {
            // Fields are read in the exact order writeToParcel wrote them; changing either order
            // swaps values between fields.
            BDGameSDKSetting setting = new BDGameSDKSetting();
            setting.setAppID(source.readLong());
            setting.setAppKey(source.readString());
            setting.setDomain(source.readInt() == 0 ? Domain.DEBUG : Domain.RELEASE);
            setting.setOrientation(source.readInt() == 0 ? Orientation.PORTRAIT : Orientation.LANDSCAPE);
            setting.setMode(source.readInt() == 0 ? SDKMode.ONLINE : SDKMode.WEAK_LINE);
            setting.setEnableAds(source.readInt() == 1);
            setting.setGrayMode(source.readInt() == 1);
            return setting;
        }

        @Override
        public BDGameSDKSetting[] newArray(int size) {
            return new BDGameSDKSetting[size];
        }
    };
}
