// Stand-in for the Agnetty library: a timer on the main thread (not the real library).
package com.android.agnetty.future.local;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.android.agnetty.core.AgnettyFutureListener;
import com.android.agnetty.core.AgnettyResult;

/** Calls the listener's onComplete on every tick: after delay ms, then every period ms, times ticks in all (-1 for no end). */
public class LocalFuture {
    private final Handler mMain = new Handler(Looper.getMainLooper());
    private long mDelay;
    private long mPeriod;
    private int mTimes;
    private int mTicks;
    private AgnettyFutureListener mListener;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            mTicks++;
            if (mTimes == -1 || mTicks < mTimes) {
                mMain.postDelayed(this, mPeriod);
            }
            mListener.onComplete(new AgnettyResult());
        }
    };

    public void setListener(AgnettyFutureListener listener) {
        mListener = listener;
    }

    public void execute() {
        mMain.postDelayed(mTick, mDelay);
    }

    public void cancel() {
        mMain.removeCallbacks(mTick);
    }

    public static class Builder {
        private final LocalFuture mFuture = new LocalFuture();

        public Builder(Context context) {
        }

        public Builder setSchedule(long delay, long period, int times) {
            mFuture.mDelay = delay;
            mFuture.mPeriod = period;
            mFuture.mTimes = times;
            return this;
        }

        public LocalFuture create() {
            return mFuture;
        }
    }
}
