/*
 * Account model that round-trips through JSON. fromJson and toJson share one key set, and both the
 * SharedPreferences copy of the last user and the Parcelable form are that JSON string. Identity
 * fields are final, while phone, authStatus and authExpireTime can change after login. The
 * is-methods compare loginType with fixed strings, so an unknown type answers false to all of
 * them.
 */
package com.baidu.game.publish.base.account;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A logged-in account as the server describes it. The last one is kept in SharedPreferences.
 */
public class LoginUser implements Parcelable {
    private static final String PREFS = "bdp_account";
    private static final String KEY_LAST = "last_login_user";

    private final String uid;
    private final String userId;
    private final String token;
    private final String credential;
    private final String loginType;
    private String phone;
    /**
     * -1 means no status was given, and fromJson uses the same default; only 0 counts as verified.
     */
    private int authStatus = -1;
    /**
     * Zero when the JSON has no authExpireTime.
     */
    private long authExpireTime;

    public LoginUser(String uid, String userId, String token, String credential, String phone, String loginType) {
        this.uid = uid;
        this.userId = userId;
        this.token = token;
        this.credential = credential;
        this.phone = phone;
        this.loginType = loginType;
    }

    public static LoginUser fromJson(JSONObject o) {
        // Missing keys become empty strings rather than null, so a parsed user always has a
        // non-null userId for the equals in AccountManager.setLoginUser.
        LoginUser u = new LoginUser(o.optString("uid"), o.optString("userId"), o.optString("token"),
                o.optString("credential"), o.optString("phone"), o.optString("loginType"));
        u.authStatus = o.optInt("authStatus", -1);
        u.authExpireTime = o.optLong("authExpireTime");
        return u;
    }

    public JSONObject toJson() {
        JSONObject o = new JSONObject();
        try {
            // A null value drops its key. Example: a user built with a null phone is saved without
            // "phone" and reads back with an empty string.
            o.put("uid", uid).put("userId", userId).put("token", token).put("credential", credential)
                    .put("phone", phone).put("loginType", loginType).put("authStatus", authStatus)
                    .put("authExpireTime", authExpireTime);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return o;
    }

    /** Null when none is stored. */
    public static LoginUser getLastLoginUser(Context ctx) {
        // The private preferences file bdp_account holds at most one user, under last_login_user.
        String s = ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_LAST, null);
        try {
            // Stored JSON that will not parse is treated as if nothing were stored.
            return s == null ? null : fromJson(new JSONObject(s));
        } catch (JSONException e) {
            return null;
        }
    }

    /** A null user removes the stored one. */
    public static void saveLastLoginUser(Context ctx, LoginUser u) {
        ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putString(KEY_LAST, u == null ? null : u.toJson().toString()).apply();
    }

    public String getUid() {
        return uid;
    }

    public String getUserId() {
        return userId;
    }

    public String getToken() {
        return token;
    }

    public String getCredential() {
        return credential;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public boolean hasBoundPhone() {
        // Both null and an empty string count as not bound.
        return !TextUtils.isEmpty(phone);
    }

    public boolean isGuest() {
        return "guest".equals(loginType);
    }

    public boolean isFacebookUser() {
        return "facebook".equals(loginType);
    }

    public boolean isGoogleUser() {
        return "google".equals(loginType);
    }

    public boolean isLineUser() {
        return "line".equals(loginType);
    }

    public boolean isRealNameVerified() {
        return authStatus == 0;
    }

    public void setAuthStatus(int authStatus) {
        this.authStatus = authStatus;
    }

    public void setAuthExpireTime(long authExpireTime) {
        this.authExpireTime = authExpireTime;
    }

    public LoginParams getLoginParams() {
        return new LoginParams(loginType, credential);
    }

    public AccountInfo getAccountInfo() {
        return new AccountInfo(userId, phone, loginType);
    }

    public BDPlatformUser toPlatformUser(Context context) {
        return new BDPlatformUser(uid, userId, token);
    }

    @Override
    public String toString() {
        // Token and credential are left out.
        return "LoginUser{uid=" + uid + ", userId=" + userId + ", loginType=" + loginType + ", phone=" + phone + "}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The whole user travels as one JSON string, so anything toJson drops, such as a null
        // field, comes back as an empty string.
        dest.writeString(toJson().toString());
    }

    public static final Creator<LoginUser> CREATOR = new Creator<LoginUser>() {
        @Override
        public LoginUser createFromParcel(Parcel source) {
            try {
                return fromJson(new JSONObject(source.readString()));
            } catch (JSONException e) {
                // Malformed data is rethrown unchecked here, unlike getLastLoginUser, which
                // returns null.
                throw new IllegalStateException(e);
            }
        }

        @Override
        public LoginUser[] newArray(int size) {
            return new LoginUser[size];
        }
    };
}
