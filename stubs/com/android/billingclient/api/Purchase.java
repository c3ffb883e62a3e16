// Stand-in for Google Play Billing's Purchase.
package com.android.billingclient.api;

import java.util.List;

/** A purchase made in the fake Play Store. */
public final class Purchase {

    private final String purchaseToken;
    private final String sku;
    private final int purchaseState;
    private final AccountIdentifiers accountIdentifiers;

    Purchase(String purchaseToken, String sku, int purchaseState, AccountIdentifiers accountIdentifiers) {
        this.purchaseToken = purchaseToken;
        this.sku = sku;
        this.purchaseState = purchaseState;
        this.accountIdentifiers = accountIdentifiers;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public String getSku() {
        return sku;
    }

    public int getPurchaseState() {
        return purchaseState;
    }

    public AccountIdentifiers getAccountIdentifiers() {
        return accountIdentifiers;
    }

    /** Purchase states. */
    public @interface PurchaseState {
        /**
         * Only PURCHASED is defined here; the real PurchaseState also has UNSPECIFIED_STATE (0)
         * and PENDING (2).
         */
        int PURCHASED = 1;
    }

    /** Answer of queryPurchases. */
    public static final class PurchasesResult {
        private final List<Purchase> purchases;

        PurchasesResult(List<Purchase> purchases) {
            this.purchases = purchases;
        }

        public List<Purchase> getPurchasesList() {
            return purchases;
        }
    }
}
