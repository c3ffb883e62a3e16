/*
 * Stores the session token and user id under the keys "session" and "session_user" in
 * PreferenceHelper; clearSession writes null to both.
 */
package com.baidu.game.publish.base.utils;

import android.content.Context;

/**
 * The current session (the user's token) and its user id, kept across restarts.
 */
public final class SessionUtils {
    private SessionUtils() {
    }

    public static void saveSession(Context ctx, String session, String userId) {
        PreferenceHelper prefs = PreferenceHelper.getInstance(ctx);
        prefs.putString("session", session);
        prefs.putString("session_user", userId);
    }

    /** The session, or null when none. */
    public static String getSession(Context ctx) {
        // Only the token is read; the stored user id is not checked here.
        return PreferenceHelper.getInstance(ctx).getString("session");
    }

    public static void clearSession(Context ctx) {
        saveSession(ctx, null, null);
    }
}
