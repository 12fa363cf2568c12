/*
 * The Play Games link provider that LinkManager loads by name: the linking token is the player's
 * server auth code for the store server; achievements and the in-app review go to Play Games.
 */
package com.obtarel.store.dstore.auth.link.pgs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.games.PlayGames;
import com.google.android.gms.games.PlayGamesSdk;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.obtarel.lcx.sdk.common.utils.AppUtil;
import com.obtarel.store.common.interfaces.LinkProvider;
import com.obtarel.store.common.utils.StoreLog;

/**
 * init must succeed before linkable reports true; getLinkingToken reads the activity that init
 * stores.
 */
public class PGSLinkProvider implements LinkProvider {
    /**
     * Set only when PlayGamesSdk.initialize returned without throwing; null means init failed or
     * never ran.
     */
    private Activity mActivity;

    @Override
    public boolean linkable(Context context) {
        // The context argument is ignored; the answer depends only on whether init succeeded.
        return mActivity != null;
    }

    @Override
    public void init(Activity activity) {
        try {
            // Initialise runs before the assignment, so a RuntimeException leaves mActivity null
            // and linkable false.
            PlayGamesSdk.initialize(activity);
            mActivity = activity;
        } catch (RuntimeException e) {
            StoreLog.e("Play Games init failed", e);
        }
    }

    /**
     * The server auth code is asked for the store server (its address, meta-data dstore_server_domain).
     */
    @Override
    public void getLinkingToken(final GetLinkingTokenCallback callback) {
        // The value of the meta-data key dstore_server_domain is passed as the server client id of
        // the request.
        String serverClientId = AppUtil.getMetaDataString(mActivity, "dstore_server_domain");
        // false is the forceRefreshToken argument, so the user is not asked again just to get a
        // refresh token.
        PlayGames.getGamesSignInClient(mActivity).requestServerSideAccess(serverClientId, false)
                .addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(Task<String> task) {
                        if (task.isSuccessful()) {
                            callback.onSuccess(task.getResult());
                        } else {
                            // The failure text is String.valueOf of the exception, which is "null"
                            // when the task holds none.
                            callback.onFailure(ERROR_CODE_GET_LINKING_TOKEN_FAILED, String.valueOf(task.getException()));
                        }
                    }
                });
    }

    @Override
    public void showAchievements(final Activity activity, final int requestCode) {
        PlayGames.getAchievementsClient(activity).getAchievementsIntent()
                .addOnCompleteListener(new OnCompleteListener<Intent>() {
                    @Override
                    public void onComplete(Task<Intent> task) {
                        if (task.isSuccessful()) {
                            // The achievements screen returns to the given activity under the
                            // caller's requestCode.
                            activity.startActivityForResult(task.getResult(), requestCode);
                        } else {
                            StoreLog.e("show achievements failed", task.getException());
                        }
                    }
                });
    }

    @Override
    public void unlockAchievement(Activity activity, String achievementID) {
        // Unlocking is fire-and-forget, and no result reaches the caller.
        PlayGames.getAchievementsClient(activity).unlock(achievementID);
    }

    @Override
    public void requestAppReview(final Activity activity) {
        final ReviewManager manager = ReviewManagerFactory.create(activity);
        manager.requestReviewFlow().addOnCompleteListener(new OnCompleteListener<ReviewInfo>() {
            @Override
            public void onComplete(Task<ReviewInfo> task) {
                if (task.isSuccessful()) {
                    // The result of launchReviewFlow is not checked; Play does not report whether
                    // a review was actually shown.
                    manager.launchReviewFlow(activity, task.getResult());
                } else {
                    StoreLog.e("request review flow failed", task.getException());
                }
            }
        });
    }

    @Override
    public void achievementIncrement(Activity activity, String achievementID, int numSteps) {
        // As with unlock, the increment's outcome is not reported.
        PlayGames.getAchievementsClient(activity).increment(achievementID, numSteps);
    }
}
