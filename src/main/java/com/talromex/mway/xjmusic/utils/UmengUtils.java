/*
 * Forwards activity resume and pause events to Umeng's MobclickAgent only when UmengConfig enables
 * analytics, so callers can call these unconditionally.
 */
package com.talromex.mway.xjmusic.utils;

import android.content.Context;

import com.talromex.mway.xjmusic.config.UmengConfig;
import com.umeng.analytics.MobclickAgent;

public class UmengUtils {
    
    /**
     * This is read once when the class loads; calls made afterwards all see the same switch.
     */
    private static boolean isEnabled = UmengConfig.isEnable();
    
    public static void onResume(Context context) {
        if (isEnabled) {
            MobclickAgent.onResume(context);
        }
    }
    
    public static void onPause(Context context) {
        if (isEnabled) {
            MobclickAgent.onPause(context);
        }
    }

}
