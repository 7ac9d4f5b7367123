/*
 * Converts dp to pixels with the display density; adding 0.5 before the int cast rounds, so 3 dp
 * at density 1.5 gives 4.5 + 0.5 = 5 px.
 */
package com.talromex.mway.xjmusic.utils;

import android.content.Context;

public class DisplayUtils {

    /**
     * Density-independent pixels to pixels, rounded.
     */
    public static int dip2px(Context context, float dip) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dip * density + 0.5f);
    }
}
