/*
 * Signs a user in with Google Sign-In, asking for the email and an ID token tied to the given web
 * client id. login launches the sign-in intent through the view controller with request code 1337.
 * The host passes the returned intent to handleActivityResult, which reads the account and reports
 * to the listener stored by attachListener. A cancelled task gives a cancel, an empty ID token
 * gives a failure, and an ApiException is reported with its status code.
 */
package com.baidu.game.publish.account;

import android.content.Intent;
import android.text.TextUtils;

import com.baidu.game.publish.base.account.LoginClient;
import com.baidu.game.publish.base.account.ThirdPartyLoginListener;
import com.baidu.game.publish.base.account.m.ThirdPartyLoginResult;
import com.baidu.game.publish.base.viewcontroller.BaseViewController;
import com.baidu.game.publish.base.utils.DrawableUtils;
import com.baidu.game.publish.base.utils.Logger;
import com.baidu.game.publish.util.GmsUtils;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

import java.lang.ref.WeakReference;

public class GoogleLogin extends LoginClient {

    private GoogleSignInClient signInClient;

    /**
     * Weak reference; the controller is dereferenced without a null check in login and in the
     * result handlers.
     */
    private WeakReference<BaseViewController> controllerRef;

    public GoogleLogin(final BaseViewController controller, final String webClientId) {
        this.controllerRef = new WeakReference<BaseViewController>(controller);

        // The return value is ignored, so the client below is built whether or not Play services
        // are available.
        GmsUtils.isGooglePlayAvailable(controller.getActivity());
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestIdToken(webClientId)
                .build();

        signInClient = GoogleSignIn.getClient(controller.getActivity(), gso);
    }

    @Override
    public void login(ThirdPartyLoginListener listener) {
        attachListener(listener);
        Intent signInIntent = signInClient.getSignInIntent();
        // This request code is not checked in handleActivityResult, so the host must route only
        // this code's result there.
        controllerRef.get().startActivityForResultFromController(signInIntent, 1337);
    }

    public LoginType getLoginType() {
        return LoginType.GOOGLE;
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // requestCode and resultCode are unused; the outcome is read only from the returned
        // intent.
        Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
        handleSignInResult(task);
    }

    private void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
        try {
            if (completedTask.isCanceled()) {
                loginListener.onCancel(getLoginType(), DrawableUtils.getString(controllerRef.get().getContext(), "bdp_passport_login_cancel"));
                return;
            }

            // getResult rethrows a failed task's error as ApiException, which the catch below
            // turns into a failure.
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);
            final String idToken = account.getIdToken();

            final ThirdPartyLoginResult loginResult = new ThirdPartyLoginResult.Builder(idToken)
                    .setUserId(account.getId())
                    .build();

            // Success needs a non-empty ID token; an account id alone is reported as a failure.
            if (!TextUtils.isEmpty(idToken)) {
                loginListener.onSuccess(getLoginType(), loginResult);
            } else {
                loginListener.onFailure(getLoginType(),
                        DrawableUtils.getString(controllerRef.get().getContext(), "bdp_passport_login_failed"));
            }
        } catch (ApiException e) {
            // The ApiException status code indicates the detailed failure reason.
            Logger.error("GOOGLE_LOGIN", "" + e.getStatusCode() + ": " + e.getMessage());
            // The listener gets the status code and message joined by ": ", for example code 7 and
            // message "x" give "7: x".
            loginListener.onFailure(getLoginType(), e.getStatusCode() + ": " + e.getMessage());
        }
    }
}
