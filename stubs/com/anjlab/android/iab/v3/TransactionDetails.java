// Stand-in for the anjlab Android In-App Billing v3 library (no store here): nothing is ever bought; purchases report an error.
package com.anjlab.android.iab.v3;

/** Details of a completed purchase; never created here since nothing is ever bought. */
public class TransactionDetails {
    private TransactionDetails() {
    }
}
