/*
 * Signs a user in through the LINE SDK with the PROFILE scope and reports the access token and
 * user id to the listener. login builds the SDK login intent for the stored channel id and starts
 * it through the view controller with request code 1339. The host passes the returned intent to
 * handleActivityResult, which branches on the response code. SUCCESS reports the token and user
 * id, CANCEL reports a cancel with a localized message, and every other code reports a failure
 * carrying the error data's text.
 */
package com.baidu.game.publish.account;

import android.content.Intent;

import com.baidu.game.publish.base.account.LoginClient;
import com.baidu.game.publish.base.account.ThirdPartyLoginListener;
import com.baidu.game.publish.base.account.m.ThirdPartyLoginResult;
import com.baidu.game.publish.base.viewcontroller.BaseViewController;
import com.baidu.game.publish.base.utils.DrawableUtils;
import com.baidu.game.publish.base.utils.Logger;
import com.linecorp.linesdk.Scope;
import com.linecorp.linesdk.api.LineApiClientBuilder;
import com.linecorp.linesdk.auth.LineAuthenticationParams;
import com.linecorp.linesdk.auth.LineLoginApi;
import com.linecorp.linesdk.auth.LineLoginResult;

import java.lang.ref.WeakReference;
import java.util.Arrays;

public class LineLogin extends LoginClient {

    /**
     * Kept because login needs it again to build the login intent.
     */
    private String channelId;

    private WeakReference<BaseViewController> controllerRef;

    public LineLogin(final BaseViewController controller, final String channelId) {
        this.controllerRef = new WeakReference<>(controller);
        this.channelId = channelId;

        final LineApiClientBuilder apiClientBuilder =
                new LineApiClientBuilder(controller.getContext(), channelId);
        // The built client is not stored; only channelId is reused afterwards.
        apiClientBuilder.build();
    }

    @Override
    public void login(final ThirdPartyLoginListener listener) {
        attachListener(listener);
        // Launch Line app login activity
        final Intent loginIntent =
                LineLoginApi.getLoginIntent(
                        controllerRef.get().getActivity(),
                        channelId,
                        new LineAuthenticationParams.Builder()
                                .scopes(Arrays.asList(Scope.PROFILE))
                                .build());
        // The result is matched to this client only by the host, since handleActivityResult
        // ignores requestCode.
        controllerRef.get().startActivityForResultFromController(loginIntent, 1339);
    }

    public LoginType getLoginType() {
        return LoginType.LINE;
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        {
            // Read the login result from the returned intent
            final LineLoginResult result = LineLoginApi.getLoginResultFromIntent(data);

            // requestCode and resultCode are unused; the branch is chosen by the response code
            // inside the intent.
            switch (result.getResponseCode()) {
                case SUCCESS:
                    // Login successful
                    final String accessToken = result.getLineCredential().getAccessToken().getTokenString();
                    // Both the credential and the profile are dereferenced without null checks on
                    // this path.
                    final String userId = result.getLineProfile().getUserId();
                    Logger.info("SUCCESS", "LINE login succeeded");

                    final ThirdPartyLoginResult loginResult =
                            new ThirdPartyLoginResult.Builder(accessToken)
                                    .setUserId(userId).build();
                    loginListener.onSuccess(getLoginType(), loginResult);
                    break;

                case CANCEL:
                    // Login canceled by user
                    loginListener.onCancel(getLoginType(),
                            DrawableUtils.getString(controllerRef.get().getContext(), "bdp_passport_login_cancel"));
                    Logger.error("ERROR", "LINE Login Canceled by user.");

                    break;

                default:
                    // Login canceled due to other error
                    loginListener.onFailure(getLoginType(), result.getErrorData().toString());
                    Logger.error("ERROR", "Login FAILED!");
                    Logger.error("ERROR", result.getErrorData().toString());
            }
        }
    }
}
