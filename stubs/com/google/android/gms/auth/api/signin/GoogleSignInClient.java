// Stand-in for Google Sign-In's GoogleSignInClient.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

/** Makes the sign-in intent; its activity result goes to GoogleSignIn.getSignedInAccountFromIntent. */
public class GoogleSignInClient {

    private final String packageName;
    private final GoogleSignInOptions options;

    GoogleSignInClient(String packageName, GoogleSignInOptions options) {
        this.packageName = packageName;
        this.options = options;
    }

    /** An intent for the stand-in sign-in screen carrying the configuration. */
    public Intent getSignInIntent() {
        return new Intent().setClassName(packageName, GoogleSignIn.SIGN_IN_ACTIVITY)
                .putExtra(GoogleSignIn.EXTRA_CLIENT_ID, options.clientId)
                .putExtra(GoogleSignIn.EXTRA_EMAIL, options.email);
    }
}
