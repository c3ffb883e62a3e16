// Stand-in for the LINE SDK's LineLoginApi: the profile and token are derived from the channel id.
package com.linecorp.linesdk.auth;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.linecorp.linesdk.LineAccessToken;
import com.linecorp.linesdk.LineApiError;
import com.linecorp.linesdk.LineApiResponseCode;
import com.linecorp.linesdk.LineCredential;
import com.linecorp.linesdk.LineProfile;
import com.linecorp.linesdk.Scope;

import java.util.ArrayList;
import java.util.UUID;

public final class LineLoginApi {

    private static final String LOGIN_ACTIVITY = "com.linecorp.linesdk.auth.StandInLoginActivity";
    private static final String EXTRA_CHANNEL_ID = "channelId";

    private LineLoginApi() {
    }

    /** An intent for the stand-in login screen carrying the channel id and scopes. */
    public static Intent getLoginIntent(Context context, String channelId, LineAuthenticationParams params) {
        ArrayList<String> scopes = new ArrayList<>();
        for (Scope scope : params.getScopes()) {
            scopes.add(scope.getCode());
        }
        return new Intent().setClassName(context, LOGIN_ACTIVITY)
                .putExtra(EXTRA_CHANNEL_ID, channelId)
                .putStringArrayListExtra("scopes", scopes);
    }

    /** null data: CANCEL; data without a channel id: an error; else SUCCESS. */
    public static LineLoginResult getLoginResultFromIntent(Intent data) {
        if (data == null) {
            return new LineLoginResult(LineApiResponseCode.CANCEL, null, null, null);
        }
        String channelId = data.getStringExtra(EXTRA_CHANNEL_ID);
        if (TextUtils.isEmpty(channelId)) {
            return new LineLoginResult(LineApiResponseCode.INTERNAL_ERROR, null, null,
                    new LineApiError("login result carries no channel id"));
        }
        // User id and token are name-based UUIDs of the channel id, so every login on a channel
        // gets the same pair; the real SDK gets them from LINE's servers.
        String userId = "U" + UUID.nameUUIDFromBytes(("id:" + channelId).getBytes()).toString().replace("-", "");
        String token = UUID.nameUUIDFromBytes(("token:" + channelId).getBytes()).toString();
        return new LineLoginResult(LineApiResponseCode.SUCCESS,
                new LineCredential(new LineAccessToken(token)), new LineProfile(userId), null);
    }
}
