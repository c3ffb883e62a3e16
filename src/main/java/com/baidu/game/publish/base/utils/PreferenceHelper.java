/*
 * Reads and writes the private "bdp_sdk" SharedPreferences file. Every getInstance call makes a
 * new wrapper over the same file.
 */
package com.baidu.game.publish.base.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's own SharedPreferences.
 */
public final class PreferenceHelper {
    private final SharedPreferences prefs;

    private PreferenceHelper(Context ctx) {
        prefs = ctx.getSharedPreferences("bdp_sdk", Context.MODE_PRIVATE);
    }

    public static PreferenceHelper getInstance(Context ctx) {
        return new PreferenceHelper(ctx);
    }

    public boolean getBoolean(String key) {
        // A missing key reads as false.
        return prefs.getBoolean(key, false);
    }

    public void putBoolean(String key, boolean value) {
        // apply updates memory at once and writes to disk in the background.
        prefs.edit().putBoolean(key, value).apply();
    }

    public String getString(String key) {
        // A missing key reads as null.
        return prefs.getString(key, null);
    }

    /** A null value removes the key. */
    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }
}
