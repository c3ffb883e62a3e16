// Control of the Play Billing stand-in's fake Play Store (tests, start runner, server stand-in); not part of the real library.
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/** One fake Play Store per process: products, approved purchases and what is still unconsumed. */
public final class BillingStandIn {

    private static final Map<String, SkuDetails> PRODUCTS = new LinkedHashMap<>();
    private static final Map<String, Purchase> PURCHASES = new LinkedHashMap<>();
    private static final Set<String> UNCONSUMED = new LinkedHashSet<>();
    private static boolean approveNext;

    private BillingStandIn() {
    }

    public static synchronized void addProduct(String sku, long priceAmountMicros, String currencyCode, String title) {
        PRODUCTS.put(sku, new SkuDetails(sku, priceAmountMicros, currencyCode, title));
    }

    /** Lets the next billing flow pay (once); only a test's own call may make it. */
    public static synchronized void approveNextPurchase() {
        approveNext = true;
    }

    /** Every purchase ever approved; null if unknown. */
    public static synchronized Purchase findPurchase(String purchaseToken) {
        return PURCHASES.get(purchaseToken);
    }

    public static synchronized boolean isConsumed(String purchaseToken) {
        return PURCHASES.containsKey(purchaseToken) && !UNCONSUMED.contains(purchaseToken);
    }

    public static synchronized void reset() {
        PRODUCTS.clear();
        PURCHASES.clear();
        UNCONSUMED.clear();
        approveNext = false;
    }

    static synchronized List<SkuDetails> products(List<String> skus) {
        List<SkuDetails> list = new ArrayList<>();
        for (String sku : skus) {
            if (PRODUCTS.containsKey(sku)) {
                list.add(PRODUCTS.get(sku));
            }
        }
        return list;
    }

    /** The purchase a billing flow makes: null (unpaid) unless approved. */
    static synchronized Purchase purchase(BillingFlowParams params) {
        // No one is asked here, unlike the Play purchase screen. An unapproved flow counts as a
        // cancel, and an approved one is paid at once with a random UUID as its token.
        if (!approveNext) {
            return null;
        }
        approveNext = false;
        Purchase p = new Purchase(UUID.randomUUID().toString(), params.skuDetails.getSku(),
                Purchase.PurchaseState.PURCHASED, new AccountIdentifiers(params.accountId, params.profileId));
        PURCHASES.put(p.getPurchaseToken(), p);
        UNCONSUMED.add(p.getPurchaseToken());
        return p;
    }

    static synchronized List<Purchase> unconsumed() {
        List<Purchase> list = new ArrayList<>();
        for (String token : UNCONSUMED) {
            list.add(PURCHASES.get(token));
        }
        return list;
    }

    static synchronized boolean consume(String purchaseToken) {
        return UNCONSUMED.remove(purchaseToken);
    }
}
