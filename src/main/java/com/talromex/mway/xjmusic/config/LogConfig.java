/*
 * Static logging switch tied to the build type; the class cannot be instantiated.
 */
package com.talromex.mway.xjmusic.config;

import com.lorrelix.mobile.weiyumusic.BuildConfig;

public final class LogConfig {

    private LogConfig() {
    }

    /**
     * Logs are written in debug builds only.
     */
    public static boolean isEnable() {
        // A compile-time constant, so release builds have no log path at all.
        return BuildConfig.DEBUG;
    }
}
