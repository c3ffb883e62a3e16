/*
 * Immutable pair of a third-party token and user id, built through Builder. The token is required
 * by the builder's constructor; the user id is optional and stays null if never set.
 */
package com.baidu.game.publish.base.account.m;

/**
 * A third-party sign-in: the provider's user id and token.
 */
public class ThirdPartyLoginResult {
    private final String token;
    private final String userId;

    private ThirdPartyLoginResult(Builder builder) {
        token = builder.token;
        userId = builder.userId;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    @Override
    public String toString() {
        // The token is left out of the text, so logs show only the user id.
        return "ThirdPartyLoginResult{userId=" + userId + "}";
    }

    public static class Builder {
        private final String token;
        private String userId;

        public Builder(String token) {
            this.token = token;
        }

        public Builder setUserId(String userId) {
            this.userId = userId;
            return this;
        }

        public ThirdPartyLoginResult build() {
            return new ThirdPartyLoginResult(this);
        }
    }
}
