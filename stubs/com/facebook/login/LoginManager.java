// Stand-in for the Facebook SDK's LoginManager: the token is derived from the app and the permissions asked.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.internal.CallbackManagerImpl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.UUID;

public class LoginManager {

    private static final LoginManager INSTANCE = new LoginManager();
    private static final String LOGIN_ACTIVITY = "com.facebook.login.StandInLoginActivity";
    private static final String EXTRA_APP = "app";
    private static final String EXTRA_PERMISSIONS = "permissions";

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    /** Starts the stand-in login screen for a result with the Login request code. */
    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        Intent intent = new Intent().setClassName(activity, LOGIN_ACTIVITY)
                .putExtra(EXTRA_APP, activity.getPackageName())
                .putStringArrayListExtra(EXTRA_PERMISSIONS, new ArrayList<>(permissions));
        activity.startActivityForResult(intent, CallbackManagerImpl.RequestCodeOffset.Login.toRequestCode());
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        ((CallbackManagerImpl) callbackManager).registerCallback(CallbackManagerImpl.RequestCodeOffset.Login, callback, data -> {
            String asked = data.getStringExtra(EXTRA_APP) + ":" + data.getStringArrayListExtra(EXTRA_PERMISSIONS);
            // Token and id are name-based UUIDs of the package name and permissions, so the same
            // request always gets the same pair; the real SDK gets them from Facebook's servers.
            AccessToken token = new AccessToken(UUID.nameUUIDFromBytes(("token:" + asked).getBytes()).toString(),
                    Long.toString(UUID.nameUUIDFromBytes(("id:" + asked).getBytes()).getMostSignificantBits() & Long.MAX_VALUE));
            AccessToken.setCurrentAccessToken(token);
            return new LoginResult(token);
        });
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }
}
