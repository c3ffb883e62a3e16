// Stand-in for Google Sign-In's GoogleSignIn: the account is derived from the configured web client id.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

import java.util.UUID;

public final class GoogleSignIn {

    static final String SIGN_IN_ACTIVITY = "com.google.android.gms.auth.api.signin.StandInSignInActivity";
    static final String EXTRA_CLIENT_ID = "clientId";
    static final String EXTRA_EMAIL = "requestEmail";
    private static final int SIGN_IN_FAILED = 12500;

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(activity.getPackageName(), options);
    }

    /** null data: cancelled; data without a client id: failed; else an account derived from the client id. */
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if (data == null) {
            // A null intent gives a cancelled task here; the real call reports cancellation as an
            // ApiException failure instead.
            return new Task<GoogleSignInAccount>(null, null, true) { };
        }
        String clientId = data.getStringExtra(EXTRA_CLIENT_ID);
        if (TextUtils.isEmpty(clientId)) {
            return new Task<GoogleSignInAccount>(null, new ApiException(SIGN_IN_FAILED, "no client id"), false) { };
        }
        String id = Long.toString(UUID.nameUUIDFromBytes(("id:" + clientId).getBytes()).getMostSignificantBits() & Long.MAX_VALUE);
        String idToken = UUID.nameUUIDFromBytes(("token:" + clientId).getBytes()).toString();
        return new Task<GoogleSignInAccount>(new GoogleSignInAccount(id, idToken), null, false) { };
    }
}
