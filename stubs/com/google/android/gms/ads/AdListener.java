// Stand-in for the Google Mobile Ads SDK (not served here): no ad is ever served; loads report failure.
package com.google.android.gms.ads;

/** Banner ad listener type; the app only declares a field of this type. */
public abstract class AdListener {
}
