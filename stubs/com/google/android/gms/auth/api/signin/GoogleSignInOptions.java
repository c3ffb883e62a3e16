// Stand-in for Google Sign-In's GoogleSignInOptions.
package com.google.android.gms.auth.api.signin;

/** What a sign-in asks for: the email and an id token for a web client id. */
public final class GoogleSignInOptions {

    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions(false, null);

    final boolean email;
    final String clientId;

    private GoogleSignInOptions(boolean email, String clientId) {
        this.email = email;
        this.clientId = clientId;
    }

    public static final class Builder {
        private boolean email;
        private String clientId;

        public Builder(GoogleSignInOptions options) {
            email = options.email;
            clientId = options.clientId;
        }

        public Builder requestEmail() {
            email = true;
            return this;
        }

        public Builder requestIdToken(String serverClientId) {
            clientId = serverClientId;
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions(email, clientId);
        }
    }
}
