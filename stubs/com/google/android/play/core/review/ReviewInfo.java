// Stand-in for the Play In-App Review API (no Play Store here): the review flow succeeds at once and shows no UI.
package com.google.android.play.core.review;

/** A token allowing one review flow. */
public final class ReviewInfo {
    ReviewInfo() {
    }

    public int describeContents() {
        return 0;
    }
}
