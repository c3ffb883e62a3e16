// Stand-in for Google Play Billing's SkuDetails.
package com.android.billingclient.api;

/** A product registered with BillingStandIn.addProduct. */
public final class SkuDetails {

    private final String sku;
    private final long priceAmountMicros;
    private final String priceCurrencyCode;
    private final String title;

    /**
     * Built from its fields here, while Play Billing's SkuDetails is built from the product's JSON
     * string.
     */
    SkuDetails(String sku, long priceAmountMicros, String priceCurrencyCode, String title) {
        this.sku = sku;
        this.priceAmountMicros = priceAmountMicros;
        this.priceCurrencyCode = priceCurrencyCode;
        this.title = title;
    }

    public String getSku() {
        return sku;
    }

    public long getPriceAmountMicros() {
        return priceAmountMicros;
    }

    public String getPriceCurrencyCode() {
        return priceCurrencyCode;
    }

    public String getTitle() {
        return title;
    }
}
