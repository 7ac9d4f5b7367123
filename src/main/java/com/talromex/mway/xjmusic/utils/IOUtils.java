/*
 * Closes a stream without throwing, for use in finally blocks: a null is skipped and an
 * IOException is logged as a warning. Other exceptions from close still propagate.
 */
package com.talromex.mway.xjmusic.utils;

import java.io.Closeable;
import java.io.IOException;

public class IOUtils {

    /**
     * Closes c, ignoring null and any IOException.
     */
    public static void closeSilently(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                LogUtils.w("close failed", e);
            }
        }
    }
}
