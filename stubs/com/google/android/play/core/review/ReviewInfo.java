/*
 * Stand-in for Play In-App Review's review info (the library is outside the project): the app a
 * review flow was granted to.
 */
package com.google.android.play.core.review;

public class ReviewInfo {
    final String packageName;

    ReviewInfo(String packageName) {
        this.packageName = packageName;
    }
}
