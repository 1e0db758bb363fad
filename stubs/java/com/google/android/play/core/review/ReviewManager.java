// Stand-in for the Play In-App Review library (not served): grants every review flow and prints that it was
// shown; like the real one it never tells whether the player rated.
package com.google.android.play.core.review;

import android.app.Activity;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class ReviewManager {

    ReviewManager() {
    }

    public Task<ReviewInfo> requestReviewFlow() {
        System.out.println("[stand-in Play review] review flow requested");
        return Tasks.forResult(new ReviewInfo());
    }

    public Task<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo) {
        System.out.println("[stand-in Play review] review flow shown over " + activity.getClass().getSimpleName());
        return Tasks.forResult(null);
    }
}
