// Stand-in for Google Play Billing's BillingFlowParams.
package com.android.billingclient.api;

/** What a billing flow buys, with the obfuscated ids the purchase will carry. */
public final class BillingFlowParams {

    SkuDetails skuDetails;
    String accountId;
    String profileId;

    private BillingFlowParams() {
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public String getSku() {
        return skuDetails.getSku();
    }

    public static final class Builder {
        private final BillingFlowParams params = new BillingFlowParams();

        public Builder setSkuDetails(SkuDetails skuDetails) {
            params.skuDetails = skuDetails;
            return this;
        }

        public Builder setObfuscatedAccountId(String accountId) {
            params.accountId = accountId;
            return this;
        }

        public Builder setObfuscatedProfileId(String profileId) {
            params.profileId = profileId;
            return this;
        }

        /**
         * Nothing is checked here, so a missing SkuDetails fails only later, in getSku; the
         * library's build throws for it.
         */
        public BillingFlowParams build() {
            return params;
        }
    }
}
