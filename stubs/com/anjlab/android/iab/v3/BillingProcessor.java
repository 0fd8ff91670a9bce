// Stand-in for the anjlab Android In-App Billing v3 library (no store here): nothing is ever bought; purchases report an error.
package com.anjlab.android.iab.v3;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

/**
 * Billing for one-off products against a store that sells nothing: initialize() reports
 * onBillingInitialized, purchase() reports onBillingError (user canceled). Callbacks are posted to
 * the main looper.
 */
public class BillingProcessor {
    /** Error code reported by purchase(): the purchase did not happen (user canceled). */
    private static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;

    /** Callbacks of a BillingProcessor. */
    public interface IBillingHandler {
        void onProductPurchased(String productId, TransactionDetails details);

        void onPurchaseHistoryRestored();

        void onBillingError(int errorCode, Throwable error);

        void onBillingInitialized();
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private IBillingHandler handler;

    public BillingProcessor(Context context, String licenseKey, IBillingHandler handler) {
        // The context and licenseKey are ignored here, unlike the library, which checks purchase
        // signatures against the key.
        this.handler = handler;
    }

    public void initialize() {
        final IBillingHandler h = handler;
        if (h != null) {
            mainHandler.post(h::onBillingInitialized);
        }
    }

    /** No store: reports onBillingError and returns false (no purchase flow was started). */
    public boolean purchase(Activity activity, String productId) {
        final IBillingHandler h = handler;
        if (h != null) {
            mainHandler.post(() -> h.onBillingError(BILLING_RESPONSE_RESULT_USER_CANCELED,
                    new IllegalStateException("No store here: " + productId + " was not bought.")));
        }
        return false;
    }

    /** No purchase activity is ever started, so no result is ours. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void release() {
        handler = null;
    }
}
