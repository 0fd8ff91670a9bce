// Stand-in for Google Pay's wallet API (not served here): the app only declares a field of this type.
package com.google.android.gms.wallet;

/** Google Pay client type; never created by the app. */
public class PaymentsClient {
    private PaymentsClient() {
    }
}
