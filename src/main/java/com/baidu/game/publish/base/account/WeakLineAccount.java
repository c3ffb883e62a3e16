/*
 * Keeps one local guest account as JSON in private SharedPreferences and logs it in through
 * SessionManager without any request. launch and tryAutoLogin both read the stored user. When none
 * can be read, launch creates and stores a new one, while tryAutoLogin returns false and leaves
 * creation to the caller. clear only removes the stored entry.
 */
package com.baidu.game.publish.base.account;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.baidu.game.publish.base.ResultCallback;
import com.baidu.game.publish.base.session.SessionManager;
import com.baidu.game.publish.base.utils.ResUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

/**
 * The local guest account of weak-line (offline) mode; no server involved.
 */
public final class WeakLineAccount {
    private static final String PREFS = "bdp_weak_line";
    private static final String KEY = "account";

    private WeakLineAccount() {
    }

    private static SharedPreferences prefs(Context ctx) {
        return ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static LoginUser load(Context ctx) {
        String s = prefs(ctx).getString(KEY, null);
        try {
            // Unreadable JSON counts as no account, so launch would replace it with a new one.
            return s == null ? null : LoginUser.fromJson(new JSONObject(s));
        } catch (JSONException e) {
            return null;
        }
    }

    /** Makes a new local guest, stores it and logs it in. */
    public static void createAccount(Context ctx) {
        // The result is 32 hex digits: the first 12 go into one id and all 32 into the other, each
        // prefixed with local-.
        String id = UUID.randomUUID().toString().replace("-", "");
        LoginUser user = new LoginUser("local-" + id.substring(0, 12), "local-" + id, UUID.randomUUID().toString(),
                UUID.randomUUID().toString(), "", "guest");
        // apply writes asynchronously, and the login below does not wait for it.
        prefs(ctx).edit().putString(KEY, user.toJson().toString()).apply();
        SessionManager.getInstance().onLoginSuccess(ctx, user);
    }

    /** Logs the stored account in and answers on the main thread; false when none is stored. */
    public static boolean tryAutoLogin(final Context ctx, final ResultCallback<Void> callback) {
        LoginUser user = load(ctx);
        if (user == null) {
            return false;
        }
        SessionManager.getInstance().onLoginSuccess(ctx, user);
        // When false is returned the callback is never called. On true it gets code 0 and the
        // bdp_passport_login string, after the login has already been applied.
        new Handler(Looper.getMainLooper()).post(() ->
                callback.onResult(0, ctx.getString(ResUtils.getStringId(ctx, "bdp_passport_login")), null));
        return true;
    }

    /** Logs the stored account in, or creates one. */
    public static void launch(Context ctx) {
        LoginUser user = load(ctx);
        if (user == null) {
            createAccount(ctx);
        } else {
            SessionManager.getInstance().onLoginSuccess(ctx, user);
        }
    }

    public static void clear(Context ctx) {
        prefs(ctx).edit().remove(KEY).apply();
    }
}
