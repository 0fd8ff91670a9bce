// Stand-in for the Google Play Billing Library (no store here): the store answers unpaid; only a test can set purchases.
package com.android.billingclient.api;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * A purchase, read from its JSON. In this stand-in only tests create purchases (and hand them to
 * BillingClient.setTestPurchases). JSON keys read:
 * "productId" (one id) or "productIds" (array of ids), "purchaseToken",
 * "purchaseState" (a Purchase.PurchaseState value: 1 is PURCHASED; missing means 0, UNSPECIFIED_STATE).
 */
public final class Purchase {
    private final String originalJson;
    private final String signature;
    private final ArrayList<String> skus = new ArrayList<>();
    private final String purchaseToken;
    private final int purchaseState;

    public Purchase(String originalJson, String signature) throws JSONException {
        this.originalJson = originalJson;
        this.signature = signature;
        JSONObject json = new JSONObject(originalJson);
        JSONArray ids = json.optJSONArray("productIds");
        if (ids != null) {
            for (int i = 0; i < ids.length(); i++) {
                skus.add(ids.getString(i));
            }
        } else if (json.has("productId")) {
            skus.add(json.getString("productId"));
        }
        this.purchaseToken = json.optString("purchaseToken", null);
        this.purchaseState = json.optInt("purchaseState", PurchaseState.UNSPECIFIED_STATE);
    }

    public ArrayList<String> getSkus() {
        return new ArrayList<>(skus);
    }

    public int getPurchaseState() {
        return purchaseState;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        return signature;
    }

    @Override
    public String toString() {
        return "Purchase. Json: " + originalJson;
    }

    /** Values of getPurchaseState(). */
    public static final class PurchaseState {
        public static final int UNSPECIFIED_STATE = 0;
        /**
         * The library also defines PENDING as 2, which this stub lacks, so a pending purchase has
         * no named state here.
         */
        public static final int PURCHASED = 1;

        private PurchaseState() {
        }
    }
}
