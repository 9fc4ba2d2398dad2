// Stand-in for Play Core's in-app review (the review service lives in the Play Store); see README.
package com.google.android.play.core.review;

import android.app.Activity;

import com.google.android.play.core.tasks.Task;

public class ReviewManager {
    /** Trace for tests: the ReviewInfo last requested, and the one last launched. */
    public static ReviewInfo requested, launched;

    /**
     * Always succeeds here; Play Core's request can fail.
     */
    public Task<ReviewInfo> requestReviewFlow() {
        requested = new ReviewInfo();
        return new Task<>(requested);
    }

    public Task<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo) {
        launched = reviewInfo;
        return new Task<>(null);
    }
}
