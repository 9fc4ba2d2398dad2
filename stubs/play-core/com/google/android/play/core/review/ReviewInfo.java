// Stand-in for Play Core's in-app review (the review service lives in the Play Store); see README.
package com.google.android.play.core.review;

/** Only a ReviewManager's request makes one, as in Play Core. */
public class ReviewInfo {
    ReviewInfo() {
    }
}
