/*
 * Sets one typeface on a view, or on every TextView inside a view tree. The typeface is the
 * bundled Uyghur font when the current configuration locale is "ug" with China's country code, and
 * Typeface.DEFAULT otherwise.
 */
package com.talromex.mway.xjmusic.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Locale;

public class TypefaceUtils {
    
    public static void applyFontByLocale(Context context, View rootView) {
        Typeface font = getFontByLocale(context);
        // A view that is neither a TextView nor a ViewGroup is left unchanged.
        if (rootView instanceof TextView) {
            setFontForTextView((TextView) rootView, font);
        } else if (rootView instanceof ViewGroup) {
            setFontForAllTextViewsInHierarchy((ViewGroup) rootView, font);
        }
    }
    
    private static Typeface getFontByLocale(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        // Both parts must match, so "ug" with any other country, or no country, gets the default
        // font.
        boolean isUG = locale.getLanguage().equals("ug") &&
                locale.getCountry().equals(Locale.CHINA.getCountry());
        
        return isUG ? getFontOfUG(context) : Typeface.DEFAULT;
    }
    
    public static Typeface getFontOfUG(Context context) {
        // Each call loads the asset again and returns a new Typeface object; nothing is cached
        // here.
        return Typeface.createFromAsset(context.getAssets(), "fonts/UKIJTUT.ttf");
    }
    
    private static void setFontForTextView(TextView v, Typeface aFont) {
        v.setTypeface(aFont);
    }
    
    private static void setFontForAllTextViewsInHierarchy(ViewGroup aViewGroup, Typeface aFont) {
        View v = null;
        // This recurses depth-first into nested groups. Buttons and EditTexts extend TextView, so
        // they are changed too, and their own children are not visited.
        for (int i = 0; i < aViewGroup.getChildCount(); i++) {
            v = aViewGroup.getChildAt(i);
            if (v instanceof TextView) {
                setFontForTextView((TextView) v, aFont);
            } else if (v instanceof ViewGroup) {
                setFontForAllTextViewsInHierarchy((ViewGroup) v, aFont);
            }
        }
    }
    
}
