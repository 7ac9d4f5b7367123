/*
 * Wraps android.util.Log under the single tag "XJMusic" and drops every call when LogConfig
 * reports logging is off. Each level method swaps a null message for the text "null", so callers
 * may pass nulls.
 */
package com.talromex.mway.xjmusic.utils;

import android.util.Log;

import com.talromex.mway.xjmusic.config.LogConfig;

public class LogUtils {

    private static final String TAG = "XJMusic";
    /**
     * This is read once when the class loads, so changing LogConfig later has no effect on calls
     * already being made.
     */
    public static final boolean IS_DEBUG = LogConfig.isEnable();

    public static void v(String msg) {
        if (IS_DEBUG) {
            if (msg == null) {
                Log.v(TAG, "null");
            } else {
                Log.v(TAG, msg);
            }
        }
    }

    public static void d(String msg) {
        if (IS_DEBUG) {
            if (msg == null) {
                Log.d(TAG, "null");
            } else {
                Log.d(TAG, msg);
            }
        }
    }

    public static void i(String msg) {
        if (IS_DEBUG) {
            if (msg == null) {
                Log.i(TAG, "null");
            } else {
                Log.i(TAG, msg);
            }
        }
    }

    public static void w(String msg) {
        if (IS_DEBUG) {
            if (msg == null) {
                Log.w(TAG, "null");
            } else {
                Log.w(TAG, msg);
            }
        }
    }

    /**
     * This is the only overload that also logs a throwable; the stack trace is passed to Log.w
     * unchanged.
     */
    public static void w(String msg, Throwable ex) {
        if (IS_DEBUG) {
            if (msg == null) {
                Log.w(TAG, "null", ex);
            } else {
                Log.w(TAG, msg, ex);
            }
        }
    }

    public static void e(String msg) {
        if (IS_DEBUG) {
            if (msg == null) {
                Log.e(TAG, "null");
            } else {
                Log.e(TAG, msg);
            }
        }
    }
}
