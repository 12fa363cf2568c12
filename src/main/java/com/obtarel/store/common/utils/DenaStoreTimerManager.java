/*
 * A countdown for the verification-code button: every period it posts what=0 with arg1 = ticks
 * elapsed to the handler, and what=1 once count ticks have passed. start() restarts it.
 */
package com.obtarel.store.common.utils;

import android.os.Handler;
import android.os.Message;

public class DenaStoreTimerManager {
    private final Handler mHandler;
    private final int mDelay;
    private final int mPeriod;
    private final int mCount;
    private int mElapsed;
    private boolean mRunning;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            if (!mRunning) return;
            if (mElapsed >= mCount) {
                stop();
                return;
            }
            Message msg = Message.obtain(mHandler, 0);
            msg.arg1 = mElapsed;
            mHandler.sendMessage(msg);
            mElapsed++;
            mHandler.postDelayed(this, mPeriod);
        }
    };

    public DenaStoreTimerManager(Handler handler, int delay, int period, int count) {
        mHandler = handler;
        mDelay = delay;
        mPeriod = period;
        mCount = count;
    }

    public void start() {
        mHandler.removeCallbacks(mTick);
        mElapsed = 0;
        mRunning = true;
        mHandler.postDelayed(mTick, mDelay);
    }

    /**
     * Ends the countdown at once and posts what=1.
     */
    public void stop() {
        mHandler.removeCallbacks(mTick);
        if (mRunning) {
            mRunning = false;
            mHandler.sendEmptyMessage(1);
        }
    }
}
