/*
 * The cn anti-addiction tips and age-rating reminder for the signed-in user. While the game's
 * activity is resumed it asks the LCX server (now and then every few minutes) what to show: the
 * tips go into AntiAddictionTipsDialog, the rating into RatingReminder.
 */
package com.obtarel.lcx.sdk.internal.core.extras.government.cn;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import com.obtarel.lcx.sdk.LCXError;
import com.obtarel.lcx.sdk.common.LCXLog;
import com.obtarel.lcx.sdk.common.domain.callback.FunctionalCallback2;
import com.obtarel.lcx.sdk.internal.core.DataContainer;
import com.obtarel.lcx.sdk.internal.repository.web.WebDataStore;

import org.json.JSONObject;

/**
 * One instance, created eagerly. A self-repeating check on the main-thread handler asks the server
 * for the signed-in user's info; answers are posted back to the main thread before dialogs or the
 * badge are touched.
 */
public class GovernmentProvider {

    /**
     * 5 × 60 × 1000 = 300000 ms, that is five minutes.
     */
    private static final long CHECK_INTERVAL_MS = 5 * 60 * 1000;

    private static final GovernmentProvider provider = new GovernmentProvider();

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * mActivity is the last resumed activity and is cleared only in onDestroy. mTipsActivity is
     * the activity the current tips dialog was built on.
     */
    private Activity mActivity;
    private AntiAddictionTipsDialog mTipsDialog;
    private Activity mTipsActivity;

    /**
     * Runs the check and then schedules itself again, so a single chain runs until removeCallbacks
     * stops it.
     */
    private final Runnable mCheckRunnable = new Runnable() {
        @Override
        public void run() {
            check();
            mHandler.postDelayed(this, CHECK_INTERVAL_MS);
        }
    };

    private GovernmentProvider() {
    }

    public static GovernmentProvider getInstance() {
        return provider;
    }

    public void onResume(Activity activity) {
        mActivity = activity;
        RatingReminderWebDialog.onResume();
        // Each resume asks at once, then every CHECK_INTERVAL_MS until paused.
        mHandler.removeCallbacks(mCheckRunnable);
        mHandler.post(mCheckRunnable);
    }

    /**
     * Pausing stops only future checks. An answer already in flight still arrives, and it is shown
     * if mActivity has not finished.
     */
    public void onPause() {
        RatingReminderWebDialog.onPause();
        stopChecking();
    }

    public void onStop() {
        stopChecking();
    }

    /**
     * With mActivity null, answers that arrive later are dropped by the check in the posted
     * runnable.
     */
    public void onDestroy() {
        stopChecking();
        if (mTipsDialog != null) {
            if (mTipsDialog.isShowing()) {
                mTipsDialog.dismiss();
            }
            mTipsDialog = null;
        }
        mTipsActivity = null;
        mActivity = null;
    }

    private void stopChecking() {
        mHandler.removeCallbacks(mCheckRunnable);
    }

    private void check() {
        // With no user signed in no request is made, but the chain keeps running and tries again
        // at the next interval.
        if (!DataContainer.getInstance().isSignedIn()) {
            return;
        }
        // Captured now so that the answer can be matched to the user who was signed in when it was
        // asked for.
        final String lcxUserId = DataContainer.getInstance().getLCXUserId();
        WebDataStore.getInstance().getGovernmentInfo(lcxUserId, new FunctionalCallback2<LCXError, JSONObject>() {
            @Override
            public void onComplete(LCXError lcxError, final JSONObject info) {
                // On failure nothing changes on screen; the next attempt comes at the next
                // interval.
                if (lcxError != null) {
                    LCXLog.e("Fetching government info failed: " + lcxError);
                    return;
                }
                // The web callback's thread is not fixed, so the UI work is moved onto the main
                // handler.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The answer is dropped when the activity has gone or another user signed in.
                        if (mActivity == null || mActivity.isFinishing()
                                || !lcxUserId.equals(DataContainer.getInstance().getLCXUserId())) {
                            return;
                        }
                        showInfo(mActivity, info);
                    }
                });
            }
        });
    }

    private void showInfo(final Activity activity, JSONObject info) {
        // An answer without a rating sets canShow to false, so the next showRatingReminder removes
        // the badge and does not add it again.
        JSONObject rating = info.optJSONObject("rating");
        RatingReminder.setCanShow(rating != null);
        if (rating != null) {
            RatingReminder.setRating(rating.optString("label"), rating.optString("url"));
        }
        JSONObject tips = info.optJSONObject("tips");
        if (tips != null) {
            // A dialog is built on the first tips, or again when the resumed activity has changed,
            // so that it belongs to the current window.
            if (mTipsDialog == null || mTipsActivity != activity) {
                mTipsDialog = new AntiAddictionTipsDialog(activity);
                mTipsActivity = activity;
                mTipsDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // The badge went with the dialog's window; it comes back on the game's.
                        showRatingReminder(activity);
                    }
                });
            }
            // cancelable defaults to true when the answer leaves it out.
            mTipsDialog.updateMessage(tips, info.optBoolean("cancelable", true));
            // A dialog that is already showing only has its message updated in place.
            if (!mTipsDialog.isShowing()) {
                mTipsDialog.show();
            }
        } else if (mTipsDialog == null || !mTipsDialog.isShowing()) {
            // While the tips dialog is showing, the badge waits for its dismiss listener instead.
            showRatingReminder(activity);
        }
    }

    private void showRatingReminder(Activity activity) {
        // The old badge is removed first, so it goes away when canShow is now false or the
        // activity is finishing.
        RatingReminder.close();
        if (RatingReminder.canShow() && !activity.isFinishing()) {
            RatingReminder.show(activity.getWindow().getDecorView());
        }
    }
}
