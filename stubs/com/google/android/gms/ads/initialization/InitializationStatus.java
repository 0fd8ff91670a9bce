// Stand-in for the Google Mobile Ads SDK (not served here): no ad is ever served; loads report failure.
package com.google.android.gms.ads.initialization;

/** The status handed to an initialization listener; carries nothing here. */
public interface InitializationStatus {
}
