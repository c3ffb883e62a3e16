/*
 * Static store of SDK-wide values; init resolves serverUrl from a system property, or else from
 * sDomain.
 */
package com.baidu.game.publish.base;

import android.text.TextUtils;

/**
 * SDK-wide settings and the server base URL.
 */
public final class Constant {
    public static final String MTA_APPKEY = "bdp-game-sdk";
    private static final String RELEASE_URL = "https://sdk.example";
    private static final String DEBUG_URL = "https://sdk-debug.example";

    public static String sdkVersionName = "1.0.0";
    public static BDPlatformSetting.Domain sDomain;
    public static BDGameSDKSetting.SDKMode sdkMode;
    public static BDGameSDKSetting.Orientation orientation;
    /**
     * Only destroy touches this field, and it sets it to null.
     */
    public static String Seda;
    public static String serverUrl;

    private Constant() {
    }

    public static void init() {
        updateDefaultURL();
    }

    /** The system property bdp.server.url wins; else the debug or release URL by domain. */
    public static void updateDefaultURL() {
        // Example: with the property unset, DOMAIN_DEBUG gives DEBUG_URL, while DOMAIN_RELEASE or
        // a null sDomain gives RELEASE_URL.
        String url = System.getProperty("bdp.server.url");
        if (TextUtils.isEmpty(url)) {
            // sDomain must be set before this runs; otherwise the release URL is chosen.
            url = sDomain == BDPlatformSetting.Domain.DOMAIN_DEBUG ? DEBUG_URL : RELEASE_URL;
        }
        serverUrl = url;
    }

    public static void destroy() {
        Seda = null;
    }
}
