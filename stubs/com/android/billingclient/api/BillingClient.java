// Stand-in for the Google Play Billing Library (no store here): the store answers unpaid; only a test can set purchases.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A billing client talking to a store that has no purchases: setup succeeds, product listings are
 * returned for the requested ids, a purchase flow ends as USER_CANCELED and purchase queries return
 * an empty list. Only a test can change that, through {@link #setTestPurchases(List)}.
 * All callbacks are posted to the main looper, as the real client answers asynchronously.
 */
public final class BillingClient {

    /** Response codes of BillingResult.getResponseCode(). */
    public static final class BillingResponseCode {
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ITEM_NOT_OWNED = 8;

        private BillingResponseCode() {
        }
    }

    /** Product types. */
    public static final class SkuType {
        public static final String SUBS = "subs";

        private SkuType() {
        }
    }

    private static final List<Purchase> testPurchases = new ArrayList<>();

    /**
     * Test hook: only tests call this; nothing in the app may call it. Sets the purchases the store
     * owns from now on (null or empty: none, the default). They are returned by queryPurchasesAsync,
     * delivered with OK by launchBillingFlow for a product they contain, and their tokens can be
     * acknowledged.
     */
    public static void setTestPurchases(List<Purchase> purchases) {
        synchronized (testPurchases) {
            testPurchases.clear();
            if (purchases != null) {
                testPurchases.addAll(purchases);
            }
        }
    }

    private static List<Purchase> ownedPurchases() {
        synchronized (testPurchases) {
            return new ArrayList<>(testPurchases);
        }
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener listener;
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /**
     * Ignores the context, which the Play Billing client uses to reach the store.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        private Builder() {
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * A no-op here; the Play Billing Library records this opt-in to pending purchases.
         */
        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            if (listener == null) {
                throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            }
            return new BillingClient(listener);
        }
    }

    private static BillingResult result(int code, String message) {
        return new BillingResult(code, message);
    }

    public boolean isReady() {
        return ready;
    }

    /** Connects at once; setup finishes with OK. */
    public void startConnection(BillingClientStateListener stateListener) {
        // Sets ready before the callback, and this stub never reports
        // onBillingServiceDisconnected, which the Play Billing client calls when it loses the
        // store.
        ready = true;
        mainHandler.post(() -> stateListener.onBillingSetupFinished(
                result(BillingResponseCode.OK, "")));
    }

    /** Returns a listing (plain price text and title) for each requested id. */
    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener responseListener) {
        if (!ready) {
            mainHandler.post(() -> responseListener.onSkuDetailsResponse(
                    result(BillingResponseCode.SERVICE_DISCONNECTED, "Not connected."), null));
            return;
        }
        List<SkuDetails> list = new ArrayList<>();
        for (String sku : params.skus) {
            list.add(new SkuDetails(sku, params.type, "N/A (billing stand-in)", sku + " (billing stand-in)"));
        }
        mainHandler.post(() -> responseListener.onSkuDetailsResponse(result(BillingResponseCode.OK, ""), list));
    }

    /**
     * No purchase UI exists: returns OK (flow started) and then delivers USER_CANCELED with no
     * purchases to the PurchasesUpdatedListener, unless a test purchase holds the product, which is
     * then delivered with OK.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        // Ignores the activity and any subscription update parameters, which the Play Billing
        // client uses to show its purchase screen and to replace an old subscription.
        if (!ready) {
            return result(BillingResponseCode.SERVICE_DISCONNECTED, "Not connected.");
        }
        String sku = params.skuDetails == null ? null : params.skuDetails.getSku();
        List<Purchase> bought = new ArrayList<>();
        for (Purchase purchase : ownedPurchases()) {
            if (sku != null && purchase.getSkus().contains(sku)) {
                bought.add(purchase);
            }
        }
        if (bought.isEmpty()) {
            mainHandler.post(() -> listener.onPurchasesUpdated(
                    result(BillingResponseCode.USER_CANCELED, "No store here: purchase not made."), null));
        } else {
            mainHandler.post(() -> listener.onPurchasesUpdated(result(BillingResponseCode.OK, ""), bought));
        }
        return result(BillingResponseCode.OK, "");
    }

    /** Lists owned purchases: none, unless a test set some. */
    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener responseListener) {
        if (!ready) {
            mainHandler.post(() -> responseListener.onQueryPurchasesResponse(
                    result(BillingResponseCode.SERVICE_DISCONNECTED, "Not connected."),
                    Collections.<Purchase>emptyList()));
            return;
        }
        List<Purchase> owned = ownedPurchases();
        mainHandler.post(() -> responseListener.onQueryPurchasesResponse(result(BillingResponseCode.OK, ""), owned));
    }

    /** OK for the token of a test purchase, ITEM_NOT_OWNED otherwise. */
    public void acknowledgePurchase(AcknowledgePurchaseParams params,
                                    AcknowledgePurchaseResponseListener responseListener) {
        // Unlike the other calls, this does not check ready, whereas the Play Billing client
        // answers SERVICE_DISCONNECTED when not connected.
        boolean owned = false;
        for (Purchase purchase : ownedPurchases()) {
            if (params.purchaseToken != null && params.purchaseToken.equals(purchase.getPurchaseToken())) {
                owned = true;
                break;
            }
        }
        BillingResult r = owned ? result(BillingResponseCode.OK, "")
                : result(BillingResponseCode.ITEM_NOT_OWNED, "No such purchase.");
        mainHandler.post(() -> responseListener.onAcknowledgePurchaseResponse(r));
    }
}
