// Stand-in for the Play In-App Review library (not served): a granted review flow.
package com.google.android.play.core.review;

public class ReviewInfo {
    ReviewInfo() {
    }
}
