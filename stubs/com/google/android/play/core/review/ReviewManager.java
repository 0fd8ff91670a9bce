// Stand-in for the Play In-App Review API (no Play Store here): the review flow succeeds at once and shows no UI.
package com.google.android.play.core.review;

import android.app.Activity;

import com.google.android.play.core.tasks.OnCompleteListener;
import com.google.android.play.core.tasks.OnFailureListener;
import com.google.android.play.core.tasks.Task;

/** Requests and launches the review flow; both succeed at once, with no UI. */
public class ReviewManager {
    ReviewManager() {
    }

    /** A successful task holding a ReviewInfo. */
    public Task<ReviewInfo> requestReviewFlow() {
        // The library fetches the ReviewInfo from the Play Store asynchronously and can fail; here
        // the task has already succeeded, so listeners run inside addOnCompleteListener.
        return new DoneTask<>(new ReviewInfo());
    }

    /** Completes successfully without showing anything. */
    public Task<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo) {
        return new DoneTask<>(null);
    }

    /** A task that has already succeeded: completion listeners are called directly, failure listeners never. */
    private static final class DoneTask<ResultT> extends Task<ResultT> {
        private final ResultT result;

        DoneTask(ResultT result) {
            this.result = result;
        }

        @Override
        public Task<ResultT> addOnCompleteListener(OnCompleteListener<ResultT> listener) {
            listener.onComplete(this);
            return this;
        }

        @Override
        public Task<ResultT> addOnFailureListener(OnFailureListener listener) {
            return this;
        }

        @Override
        public boolean isSuccessful() {
            return true;
        }

        @Override
        public ResultT getResult() {
            return result;
        }
    }
}
