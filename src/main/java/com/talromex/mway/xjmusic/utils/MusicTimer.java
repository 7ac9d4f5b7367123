/*
 * Each tick sends REFRESH_PROGRESS_EVENT to the given handler and posts itself again every 500 ms
 * until stopped.
 */
package com.talromex.mway.xjmusic.utils;

import android.os.Handler;

/**
 * Sends REFRESH_PROGRESS_EVENT to the play bar's handler every half second while started, so the
 * bar refreshes position and duration. Runs on the handler's own thread.
 */
public class MusicTimer {

    public static final int REFRESH_PROGRESS_EVENT = 0x100;
    private static final int INTERVAL = 500;

    private final Handler mHandler;
    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            // The first tick goes out at once, and each later one 500 ms after the previous one
            // ran, which gives two refreshes a second.
            mHandler.sendEmptyMessage(REFRESH_PROGRESS_EVENT);
            mHandler.postDelayed(this, INTERVAL);
        }
    };

    public MusicTimer(Handler handler) {
        mHandler = handler;
    }

    /** Starting again while started does not add a second tick. */
    public void startTimer() {
        mHandler.removeCallbacks(mTick);
        mHandler.post(mTick);
    }

    public void stopTimer() {
        // Only pending ticks are removed; messages already sent stay queued.
        mHandler.removeCallbacks(mTick);
    }
}
