// Stand-in for the Google Mobile Ads SDK (not served here): no ad is ever served; loads report failure.
package com.google.android.gms.ads.rewarded;

/** A reward; never given here since no ad is ever shown. */
public interface RewardItem {
    int getAmount();

    String getType();
}
