/*
 * Sends every server call as a JSON POST on a shared pool of daemon threads and delivers the
 * answer on the main looper. post is the single path. The named helpers build the request fields,
 * and some wrap the callback so that a login is applied, or a new phone number recorded, before
 * the caller hears the result. Each call returns or drops a LoginTask. Cancelling it suppresses
 * the callback and any such side effect, though the HTTP exchange itself still runs. The remaining
 * methods read login and option state without any request.
 */
package com.baidu.game.publish.base.account.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.game.publish.base.AccountManager;
import com.baidu.game.publish.base.Constant;
import com.baidu.game.publish.base.LoginOptions;
import com.baidu.game.publish.base.RequestListener;
import com.baidu.game.publish.base.ResultCallback;
import com.baidu.game.publish.base.SdkManager;
import com.baidu.game.publish.base.account.LoginParams;
import com.baidu.game.publish.base.account.LoginUser;
import com.baidu.game.publish.base.config.SdkConfig;
import com.baidu.game.publish.base.network.request.LoginTask;
import com.baidu.game.publish.base.operation.authenticate.model.AuthResult;
import com.baidu.game.publish.base.session.SessionManager;
import com.baidu.game.publish.base.utils.DeviceInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Client of the SDK server: JSON over HTTP POST, answered on the main thread.
 */
public final class AccountApi {
    /**
     * The cached pool creates a thread per concurrent request and reuses idle ones; daemon threads
     * do not keep the process alive.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "bdp-api");
        t.setDaemon(true);
        return t;
    });

    private AccountApi() {
    }

    /**
     * POSTs fields plus appId, appKey, cuid, oaid and the user's token to serverUrl/path and answers
     * (code, msg, data) on the main looper; I/O failure answers -1.
     */
    public static LoginTask post(final Context ctx, final String path, final JSONObject fields, final ResultCallback<JSONObject> cb) {
        final LoginTask task = new LoginTask();
        final Handler main = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(() -> {
            int code;
            String msg;
            JSONObject data = null;
            try {
                // Copying through toString leaves the caller's object untouched while the common
                // fields are added. A caller key named appId, appKey, cuid or oaid is overwritten.
                JSONObject body = new JSONObject(fields.toString());
                body.put("appId", SdkConfig.getInstance().getAppId());
                body.put("appKey", SdkManager.getInstance().getAppKey());
                body.put("cuid", DeviceInfo.getCuid(ctx));
                body.put("oaid", SdkConfig.getInstance().getOaid());
                LoginUser user = AccountManager.getInstance().getLoginUser();
                // A token the caller supplied, as checkRealName and thirdPartyLogin do, wins over
                // the logged-in user's. With nobody logged in and no caller token, no token is
                // sent.
                if (user != null && !body.has("token")) {
                    body.put("token", user.getToken());
                }
                // Constant.serverUrl is read on every request, so it must be set before the first
                // call; OPHelper.init sets the domain first.
                HttpURLConnection conn = (HttpURLConnection) new URL(Constant.serverUrl + "/" + path).openConnection();
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setConnectTimeout(15000);
                conn.setReadTimeout(15000);
                conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(body.toString().getBytes(StandardCharsets.UTF_8));
                }
                // Status 400 and above reads the error stream, so a server error body carrying its
                // own code and msg still reaches the callback.
                InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
                JSONObject answer;
                try (Scanner s = new Scanner(in, "UTF-8")) {
                    // The \A delimiter makes next() return the whole stream. An empty body throws
                    // and ends in the catch, giving -1.
                    answer = new JSONObject(s.useDelimiter("\\A").next());
                }
                // An answer without code counts as -1. A missing msg becomes an empty string, and
                // missing or non-object data becomes null.
                code = answer.optInt("code", -1);
                msg = answer.optString("msg");
                data = answer.optJSONObject("data");
            } catch (Exception e) {
                code = -1;
                msg = e.getMessage();
            }
            final int c = code;
            final String m = msg;
            final JSONObject d = data;
            main.post(() -> {
                // The check runs on the main thread at delivery time, so cancel must happen before
                // then for the answer to be dropped.
                if (!task.isCancelled()) {
                    cb.onResult(c, m, d);
                }
            });
        });
        return task;
    }

    /**
     * Takes alternating key and value pairs; an odd count throws ArrayIndexOutOfBoundsException. A
     * null value leaves the key out, because Android's JSONObject.put removes the mapping for
     * null.
     */
    private static JSONObject fields(Object... keyValues) {
        JSONObject o = new JSONObject();
        try {
            for (int i = 0; i < keyValues.length; i += 2) {
                o.put((String) keyValues[i], keyValues[i + 1]);
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return o;
    }

    /**
     * Turns the caller's JSON text into an object so it is sent nested rather than as a string.
     * Malformed text throws IllegalArgumentException on the calling thread before any request
     * starts.
     */
    private static JSONObject parse(String json) {
        try {
            return new JSONObject(json);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** A login request: a user in the answer is logged in before the caller hears of it. */
    private static LoginTask loginCall(final Context ctx, String path, JSONObject fields, final ResultCallback<Object> cb) {
        // The session is applied on the main thread just before cb runs, so cb already sees the
        // new user in AccountManager. Code 0 with null data reaches cb without a login. A
        // cancelled task skips both.
        return post(ctx, path, fields, (code, msg, data) -> {
            if (code == 0 && data != null) {
                SessionManager.getInstance().onLoginSuccess(ctx, LoginUser.fromJson(data));
            }
            cb.onResult(code, msg, data);
        });
    }

    /** On success the logged-in user (and the stored last user) takes the new phone number. */
    private static ResultCallback<JSONObject> phoneBound(final Context ctx, final String phone, final ResultCallback<Object> cb) {
        // With nobody logged in, success only reaches cb. The server's answer is always passed on
        // unchanged.
        return (code, msg, data) -> {
            LoginUser user = AccountManager.getInstance().getLoginUser();
            if (code == 0 && user != null) {
                user.setPhone(phone);
                LoginUser.saveLastLoginUser(ctx, user);
            }
            cb.onResult(code, msg, data);
        };
    }

    public static LoginTask guestLogin(Context ctx, ResultCallback<Object> cb) {
        // Sends no fields of its own, only the common ones post adds.
        return loginCall(ctx, "login/guest", new JSONObject(), cb);
    }

    public static LoginTask loginGuest(Context ctx, String credential, LoginParams params, ResultCallback<Object> cb) {
        // Sends the same request as login.
        return login(ctx, credential, params, cb);
    }

    /** Logs in again with a stored credential (null: the params' one). */
    public static LoginTask login(Context ctx, String credential, LoginParams params, ResultCallback<Object> cb) {
        // params must be non-null, since its login type is always read. If the credential is null
        // in both places, the key is left out.
        return loginCall(ctx, "login/auto", fields("credential", credential != null ? credential : params.getCredential(),
                "loginType", params.getLoginType()), cb);
    }

    public static LoginTask loginPhone(Context ctx, String type, String paramJson, ResultCallback<Object> cb) {
        // Uses captcha 0.
        return loginPhone(ctx, type, paramJson, 0, cb);
    }

    /** captcha: 0 none, 1 solved, 2 failed. */
    public static LoginTask loginPhone(Context ctx, String type, String paramJson, int captcha, ResultCallback<Object> cb) {
        // paramJson must be valid JSON, or this throws before anything is posted.
        return loginCall(ctx, "login/phone", fields("param", parse(paramJson), "captcha", captcha), cb);
    }

    public static LoginTask thirdPartyLogin(Context ctx, String userName, String tokenJson, int captcha, ResultCallback<Object> cb) {
        // tokenJson is sent as a nested object under token, which also stops post from adding the
        // logged-in user's token.
        return loginCall(ctx, "login/third", fields("userName", userName, "token", parse(tokenJson), "captcha", captcha), cb);
    }

    public static void sendPhoneCode(Context ctx, String cc, String phone, String vcode, ResultCallback<Void> cb) {
        // Uses type 0.
        sendPhoneCode(ctx, cc, phone, 0, vcode, cb);
    }

    public static void sendPhoneCode(Context ctx, String cc, String phone, int type, String vcode, final ResultCallback<Void> cb) {
        // Only code and msg are passed on; the answer's data is dropped.
        post(ctx, "sms/send", fields("cc", cc, "mobileNo", phone, "type", type, "vcode", vcode),
                (code, msg, data) -> cb.onResult(code, msg, null));
    }

    public static void bindPhoneCode(Context ctx, String cc, String phone, String code, ResultCallback<Object> cb) {
        // Uses captcha 0.
        bindPhoneCode(ctx, cc, phone, code, 0, cb);
    }

    public static void bindPhoneCode(Context ctx, String cc, String phone, String code, int captcha, ResultCallback<Object> cb) {
        post(ctx, "phone/bind", fields("cc", cc, "mobileNo", phone, "code", code, "captcha", captcha), phoneBound(ctx, phone, cb));
    }

    /** type 2 checks the account's old number, type 3 checks and binds a new one. */
    public static void verifyPhoneCode(Context ctx, String cc, String phone, int type, String code, final ResultCallback<Object> cb) {
        post(ctx, "phone/verify", fields("cc", cc, "mobileNo", phone, "type", type, "code", code),
                type == 3 ? phoneBound(ctx, phone, cb) : cb::onResult);
    }

    public static void checkRealName(Context ctx, String token, String authType, int scene, final RequestListener<AuthResult> listener) {
        post(ctx, "realname/check", fields("token", token, "authType", authType, "scene", scene),
                (code, msg, data) -> listener.onComplete(code, msg, data == null ? null : AuthResult.parse(data.toString())));
    }

    public static boolean isLoggedIn() {
        return AccountManager.getInstance().getLoginUser() != null;
    }

    public static boolean isLoginValid(Context ctx) {
        // Needs both a user and a session flag that is still set; HeartbeatClient clears the flag
        // on code 1.
        return isLoggedIn() && AccountManager.getInstance().isSessionValid();
    }

    public static boolean isProductIdRequired() {
        return LoginOptions.getInstance().isProductIdRequired();
    }
}
