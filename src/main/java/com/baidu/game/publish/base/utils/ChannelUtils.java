/*
 * Reads the distribution channel id from the app's manifest meta-data and returns null when it is
 * missing or the lookup fails.
 */
package com.baidu.game.publish.base.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * The distribution channel, from the application meta-data "BDGameChannel".
 */
public final class ChannelUtils {
    private ChannelUtils() {
    }

    /** The channel id, or null when the app names none. */
    public static String getChannelId(Context ctx) {
        try {
            Bundle meta = ctx.getPackageManager()
                    .getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA).metaData;
            // metaData is null when the application declares no meta-data at all.
            Object v = meta == null ? null : meta.get("BDGameChannel");
            // toString covers values that are not strings: a numeric value such as 1001 comes back
            // as an Integer and is returned as "1001".
            return v == null ? null : v.toString();
        } catch (PackageManager.NameNotFoundException e) {
            // A failed package lookup is treated as having no channel.
            return null;
        }
    }
}
