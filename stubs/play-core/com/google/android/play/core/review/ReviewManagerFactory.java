// Stand-in for Play Core's in-app review (the review service lives in the Play Store); see README.
package com.google.android.play.core.review;

import android.content.Context;

public class ReviewManagerFactory {
    /**
     * The context is ignored in this stub.
     */
    public static ReviewManager create(Context context) {
        return new ReviewManager();
    }
}
