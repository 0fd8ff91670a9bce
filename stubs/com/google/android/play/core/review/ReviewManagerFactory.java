// Stand-in for the Play In-App Review API (no Play Store here): the review flow succeeds at once and shows no UI.
package com.google.android.play.core.review;

import android.content.Context;

public class ReviewManagerFactory {
    private ReviewManagerFactory() {
    }

    public static ReviewManager create(Context context) {
        return new ReviewManager();
    }
}
