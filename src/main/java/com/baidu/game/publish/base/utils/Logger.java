/*
 * Wraps android.util.Log at verbose, debug, info, warn and error levels. Each level has a form
 * with the fixed "BDGameSDK" tag, and every level but warn also has a form that takes the caller's
 * tag.
 */
package com.baidu.game.publish.base.utils;

import android.util.Log;

/**
 * SDK logging; the one-argument forms use the SDK's tag.
 */
public final class Logger {
    private static final String TAG = "BDGameSDK";

    private Logger() {
    }

    /**
     * log writes at verbose level, not debug.
     */
    public static void log(String msg) {
        Log.v(TAG, msg);
    }

    public static void log(String tag, String msg) {
        Log.v(tag, msg);
    }

    public static void debug(String msg) {
        Log.d(TAG, msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void info(String msg) {
        Log.i(TAG, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void warn(String msg) {
        Log.w(TAG, msg);
    }

    public static void error(String msg) {
        Log.e(TAG, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }
}
