/*
 * The cn age-rating reminder: a small badge with the game's age rating at the top-left corner of a
 * window; a tap opens the rating page in RatingReminderWebDialog. GovernmentProvider sets the badge
 * text, the page URL and whether it may show, from the LCX server's answer.
 */
package com.obtarel.lcx.sdk.internal.core.extras.government.cn;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obtarel.lcx.sdk.common.LCXLog;
import com.obtarel.lcx.sdk.common.LCXResources;
import com.obtarel.lcx.sdk.common.utils.DeviceUtil;

/**
 * All state is static, so at most one badge exists in the process. Showing it on one window
 * removes it from any other.
 */
public class RatingReminder {

    /**
     * Set by GovernmentProvider on each server answer. close leaves these values unchanged and
     * only removes the view.
     */
    private static boolean mCanShow;
    private static String mUrl;
    private static String mLabel;
    private static TextView mBadge;

    public static boolean canShow() {
        return mCanShow;
    }

    public static void setCanShow(boolean canShow) {
        mCanShow = canShow;
    }

    public static void setRating(String label, String url) {
        mLabel = label;
        mUrl = url;
    }

    /**
     * Puts the badge on the given window's decor view (a FrameLayout).
     */
    public static void show(View decorView) {
        // For a non-FrameLayout decor view it returns before close, so a badge shown earlier stays
        // where it is.
        if (!mCanShow || !(decorView instanceof FrameLayout)) {
            return;
        }
        // Removes any earlier badge, so that repeated calls never stack badges.
        close();
        final Context context = decorView.getContext();
        mBadge = new TextView(context);
        mBadge.setId(LCXResources.getInstance(context).getId("lcx_rating_reminder_badge"));
        // The label is fixed when the badge is shown; a later setRating changes it only on the
        // next show.
        mBadge.setText(mLabel);
        mBadge.setTextColor(Color.WHITE);
        mBadge.setGravity(Gravity.CENTER);
        mBadge.setBackground(LCXResources.getInstance(context).getDrawable("lcx_rating_reminder_badge_bg"));
        mBadge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LCXLog.d("Rating reminder clicked.");
                // mUrl is read at tap time, so a later setRating changes the page even for a badge
                // that is already shown.
                RatingReminderWebDialog.getInstance(v.getContext(), mUrl).show();
            }
        });
        ((FrameLayout) decorView).addView(mBadge, getLayoutParams(context));
    }

    private static FrameLayout.LayoutParams getLayoutParams(Context context) {
        // A 48 dp square with 16 dp margins, converted to pixels for the given context.
        int size = DeviceUtil.dip2px(context, 48.0F);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(size, size, Gravity.TOP | Gravity.START);
        int margin = DeviceUtil.dip2px(context, 16.0F);
        lp.setMargins(margin, margin, margin, margin);
        return lp;
    }

    public static void close() {
        if (mBadge != null) {
            if (mBadge.getParent() != null) {
                ((ViewGroup) mBadge.getParent()).removeView(mBadge);
            }
            mBadge = null;
        }
    }

    /**
     * Rebuilds the layout params from the badge's own context so that size and margins follow the
     * new configuration.
     */
    public static void onConfigurationChanged(Configuration newConfig) {
        if (mBadge != null) {
            mBadge.setLayoutParams(getLayoutParams(mBadge.getContext()));
        }
    }

    /**
     * Also tears down the web dialog, which close alone leaves open.
     */
    public static void onDestroy() {
        close();
        RatingReminderWebDialog.onDestroy();
    }
}
