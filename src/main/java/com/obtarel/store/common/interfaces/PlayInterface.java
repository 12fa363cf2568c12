package com.obtarel.store.common.interfaces;

import android.app.Activity;

/**
 * The game-service calls of the store (achievements, app review).
 */
public interface PlayInterface {
    void showAchievements(Activity activity, int requestCode);

    void unlockAchievement(Activity activity, String achievementID);

    void achievementIncrement(Activity activity, String achievementID, int numSteps);

    void requestAppReview(Activity activity);
}
