/*
 * Signs a user in through the Facebook SDK and passes the access token and user id to a
 * ThirdPartyLoginListener. login starts the SDK flow and registers a callback on this instance's
 * CallbackManager. The host must forward its activity result to handleActivityResult, which feeds
 * that manager so the callback fires. An authorization error while a token is still current, or
 * the SDK's unexpected-result error, makes login run once more; any later error of either kind,
 * and every other error, is reported as a failure.
 */
package com.baidu.game.publish.account;

import android.app.Activity;
import android.content.Intent;

import com.baidu.game.publish.base.account.LoginClient;
import com.baidu.game.publish.base.account.ThirdPartyLoginListener;
import com.baidu.game.publish.base.account.m.ThirdPartyLoginResult;
import com.baidu.game.publish.base.utils.DrawableUtils;
import com.baidu.game.publish.base.utils.Logger;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.lang.ref.WeakReference;
import java.util.Arrays;

public class FaceBookLogin extends LoginClient {

    /**
     * Held weakly so this client does not keep the activity alive; get() can return null once the
     * activity is gone.
     */
    private WeakReference<Activity> activityRef;
    private CallbackManager callbackManager;
    private boolean canRetry = true;
    /**
     * Static and overwritten by every constructor with the SDK's login request code, so a host can
     * read it after construction to route results here.
     */
    public static int facebookRequestCode = 1338;

    public FaceBookLogin(Activity activity) {
        this.activityRef = new WeakReference<Activity>(activity);
        // Each instance has its own manager; only callbacks registered on it see the results given
        // to handleActivityResult.
        this.callbackManager = CallbackManager.Factory.create();
        facebookRequestCode = CallbackManagerImpl.RequestCodeOffset.Login.toRequestCode();
    }

    @Override
    public void login(final ThirdPartyLoginListener listener) {

        attachListener(listener);

        // Only the public_profile read permission is requested.
        LoginManager.getInstance().logInWithReadPermissions(activityRef.get(), Arrays.asList("public_profile"));
        // Every call, including each retry from onError, registers a callback on the same manager.
        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        final AccessToken token = loginResult.getAccessToken();

                        final ThirdPartyLoginResult thirdPartyLoginResult =
                                new ThirdPartyLoginResult.Builder(token.getToken())
                                .setUserId(token.getUserId())
                                .build();
                        // The token string becomes the credential and the Facebook user id is
                        // attached to it.
                        listener.onSuccess(getLoginType(), thirdPartyLoginResult);
                    }

                    @Override
                    public void onCancel() {
                        listener.onCancel(getLoginType(),
                                DrawableUtils.getString(activityRef.get(), "bdp_passport_login_cancel"));
                    }

                    @Override
                    public void onError(FacebookException exception) {
                        Logger.error("FACEBOOK_LOGIN", exception.getMessage());

                        // A stale session is logged out and the login is tried once more; without
                        // one the error is a failure
                        if (canRetry && exception instanceof FacebookAuthorizationException
                                && AccessToken.getCurrentAccessToken() != null) {
                            // Clearing the stored session first means the retry does not run into
                            // the same current token.
                            LoginManager.getInstance().logOut();

                            login(listener);
                            // The flag is cleared after the retry starts and is never set back, so
                            // this retry path runs at most once per instance, not once per login.
                            canRetry = false;
                        } else if (canRetry && "Unexpected call to LoginManager.onActivityResult".equals(exception.getMessage())) {
                            login(listener);
                            canRetry = false;
                        } else {
                            listener.onFailure(getLoginType(),
                                    exception.getMessage());
                        }
                    }
                });


    }

    public LoginType getLoginType() {
        return LoginType.FACEBOOK;
    }

    /**
     * Must be called from the host's onActivityResult; the manager dispatches the result by its
     * request code.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }
}
