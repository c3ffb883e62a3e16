/*
 * Returns the device id from the device-identity library's DeviceIdProvider for the given context.
 */
package com.baidu.game.publish.base.utils;

import android.content.Context;

import device.identity.common.util.core.DeviceIdProvider;

/**
 * Device identity.
 */
public final class DeviceInfo {
    private DeviceInfo() {
    }

    /** The device id of the device-identity library. */
    public static String getCuid(Context ctx) {
        return DeviceIdProvider.getDeviceId(ctx);
    }
}
