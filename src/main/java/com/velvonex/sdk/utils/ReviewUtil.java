package com.velvonex.sdk.utils;

import android.app.Activity;

import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.velvonex.sdk.iapi.callback.ApiCallBack;

/**
 * Google Play's in-app review.
 */
public class ReviewUtil {

    /**
     * Shows the review card; the callback gets 0 once the flow has ended (Play never tells whether
     * the player rated) and 1 with the reason when the flow could not start.
     */
    public static void showGoogleComment(Activity activity, ApiCallBack<String> callBack) {
        ReviewManager manager = ReviewManagerFactory.create(activity);
        manager.requestReviewFlow().addOnCompleteListener(request -> {
            if (!request.isSuccessful()) {
                Log.e("requestReviewFlow fail " + request.getException());
                callBack.onFinished(1, String.valueOf(request.getException()));
                return;
            }
            ReviewInfo reviewInfo = request.getResult();
            manager.launchReviewFlow(activity, reviewInfo).addOnCompleteListener(flow -> {
                Log.d("launchReviewFlow complete");
                callBack.onFinished(0, "review flow complete");
            });
        });
    }
}
