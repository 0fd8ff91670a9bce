// Stand-in for the Google Play Billing Library (no store here): the store answers unpaid; only a test can set purchases.
package com.android.billingclient.api;

/** Which purchase (by token) to acknowledge. */
public final class AcknowledgePurchaseParams {
    final String purchaseToken;

    private AcknowledgePurchaseParams(String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private String purchaseToken;

        private Builder() {
        }

        public Builder setPurchaseToken(String purchaseToken) {
            this.purchaseToken = purchaseToken;
            return this;
        }

        public AcknowledgePurchaseParams build() {
            // Builds without a token, unlike Play Billing, which throws when none is set.
            return new AcknowledgePurchaseParams(purchaseToken);
        }
    }
}
