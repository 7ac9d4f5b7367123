/*
 * Shows a Toast with either a string resource or text, and first applies the locale's font to the
 * Toast view so Uyghur text uses the bundled font.
 */
package com.talromex.mway.xjmusic.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {
    
    public static void show(Context context, int resid, int duration) {
        Toast toast = Toast.makeText(context, resid, duration);
        // The font must be set before show(), because the view is shown with whatever typeface it
        // has at that time.
        TypefaceUtils.applyFontByLocale(context, toast.getView());
        toast.show();
    }
    
    public static void show(Context context, String text, int duration) {
        Toast toast = Toast.makeText(context, text, duration);
        TypefaceUtils.applyFontByLocale(context, toast.getView());
        toast.show();
    }

}
