// Stand-in for the Google Play Billing Library (no store here): the store answers unpaid; only a test can set purchases.
package com.android.billingclient.api;

import java.util.List;

/** Result of BillingClient.queryPurchasesAsync (the app passes it as a lambda). */
public interface PurchasesResponseListener {
    void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases);
}
