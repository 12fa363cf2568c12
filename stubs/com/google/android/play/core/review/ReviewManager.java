/*
 * Stand-in for Play In-App Review (the library is outside the project): a review flow is asked for
 * the app's package and launched over an activity; each launched flow is recorded in LAUNCHED (the
 * package name).
 */
package com.google.android.play.core.review;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ReviewManager {
    public static final List<String> LAUNCHED = new CopyOnWriteArrayList<>();

    private final Context context;

    ReviewManager(Context context) {
        this.context = context;
    }

    public Task<ReviewInfo> requestReviewFlow() {
        return Tasks.forResult(new ReviewInfo(context.getPackageName()));
    }

    public Task<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo) {
        if (reviewInfo == null || !reviewInfo.packageName.equals(activity.getPackageName())) {
            return Tasks.forException(new IllegalArgumentException("The review info is not of this app."));
        }
        LAUNCHED.add(reviewInfo.packageName);
        return Tasks.forResult(null);
    }
}
