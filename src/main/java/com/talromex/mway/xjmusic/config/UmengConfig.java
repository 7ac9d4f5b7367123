/*
 * Static analytics switch, fixed to off here; the class cannot be instantiated.
 */
package com.talromex.mway.xjmusic.config;

public final class UmengConfig {

    private UmengConfig() {
    }

    /**
     * Off: the analytics SDK would send to hosts outside this machine.
     */
    public static boolean isEnable() {
        return false;
    }
}
