// Stand-in for Google Play Billing's BillingClient (billing 3.x API): a fake Play Store in this process.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;

/** Billing client over BillingStandIn's store; answers arrive on the main looper. */
public abstract class BillingClient {

    private final PurchasesUpdatedListener listener;
    private boolean ready;

    BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /**
     * The context is ignored here; the library's builder needs it to reach the Play Store.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    private static BillingResult result(int code, String message) {
        return new BillingResult(code, message);
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * Setup always reports OK here and never calls onBillingServiceDisconnected, whereas with the
     * library setup can fail or the service can drop.
     */
    public void startConnection(BillingClientStateListener l) {
        post(() -> {
            ready = true;
            l.onBillingSetupFinished(result(BillingResponseCode.OK, ""));
        });
    }

    public void endConnection() {
        ready = false;
    }

    /** Answers the registered products among the asked skus. */
    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener l) {
        post(() -> l.onSkuDetailsResponse(result(BillingResponseCode.OK, ""), SkuType.INAPP.equals(params.type)
                ? BillingStandIn.products(params.skus) : new ArrayList<>()));
    }

    /** Returns OK, then reports the purchase: USER_CANCELED unless a test approved it. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        // No purchase screen opens and the activity is ignored, unlike the library.
        Purchase p = BillingStandIn.purchase(params);
        post(() -> listener.onPurchasesUpdated(p == null
                ? result(BillingResponseCode.USER_CANCELED, "User canceled")
                : result(BillingResponseCode.OK, ""), p == null ? null : Collections.singletonList(p)));
        return result(BillingResponseCode.OK, "");
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        return new Purchase.PurchasesResult(SkuType.INAPP.equals(skuType) ? BillingStandIn.unconsumed() : new ArrayList<>());
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener l) {
        post(() -> l.onConsumeResponse(BillingStandIn.consume(params.purchaseToken)
                ? result(BillingResponseCode.OK, "")
                : result(BillingResponseCode.ITEM_NOT_OWNED, "Item not owned"), params.purchaseToken));
    }

    /** Response codes. */
    public @interface BillingResponseCode {
        int OK = 0;
        int USER_CANCELED = 1;
        int ITEM_NOT_OWNED = 8;
    }

    /** Product types. */
    public @interface SkuType {
        String INAPP = "inapp";
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;
        private boolean pending;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            pending = true;
            return this;
        }

        public BillingClient build() {
            if (listener == null || !pending) {
                throw new IllegalArgumentException("A listener and enablePendingPurchases() are required");
            }
            return new BillingClient(listener) { };
        }
    }
}
