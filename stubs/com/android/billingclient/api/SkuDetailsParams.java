// Stand-in for Google Play Billing's SkuDetailsParams.
package com.android.billingclient.api;

import java.util.List;

/** A product query: type and skus. */
public final class SkuDetailsParams {

    String type;
    List<String> skus;

    private SkuDetailsParams() {
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private final SkuDetailsParams params = new SkuDetailsParams();

        public Builder setType(String type) {
            params.type = type;
            return this;
        }

        public Builder setSkusList(List<String> skus) {
            params.skus = skus;
            return this;
        }

        /**
         * Later setters alter this instance; the real build makes a new one.
         */
        public SkuDetailsParams build() {
            return params;
        }
    }
}
