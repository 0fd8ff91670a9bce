// Stand-in for the Google Play Billing Library (no store here): the store answers unpaid; only a test can set purchases.
package com.android.billingclient.api;

/** A product listing (not a purchase): id, type, and a plain price text and title. */
public final class SkuDetails {
    private final String sku;
    private final String type;
    private final String price;
    private final String title;

    SkuDetails(String sku, String type, String price, String title) {
        this.sku = sku;
        this.type = type;
        this.price = price;
        this.title = title;
    }

    /**
     * Only getSku() is offered here; the library's SkuDetails also has getPrice(), getTitle() and
     * getType().
     */
    public String getSku() {
        return sku;
    }

    @Override
    public String toString() {
        return "SkuDetails: {sku=" + sku + ", type=" + type + ", price=" + price + ", title=" + title + "}";
    }
}
