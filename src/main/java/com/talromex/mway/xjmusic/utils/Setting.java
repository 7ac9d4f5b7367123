/*
 * Static helpers that read and write one SharedPreferences file named setting in private mode,
 * with a get and a set for each value type. Each set opens its own editor and commits at once, so
 * the value is written before the call returns.
 */
package com.talromex.mway.xjmusic.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Values kept across restarts, in the app's shared preferences.
 */
public class Setting {

    private static final String NAME = "setting";

    /**
     * No instances are made; every method is static.
     */
    private Setting() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static String get(Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }

    /**
     * A key stored with a different type makes SharedPreferences throw ClassCastException.
     */
    public static int get(Context context, String key, int defValue) {
        return prefs(context).getInt(key, defValue);
    }

    public static boolean get(Context context, String key, boolean defValue) {
        return prefs(context).getBoolean(key, defValue);
    }

    public static void set(Context context, String key, String value) {
        // The boolean result of commit is not checked.
        prefs(context).edit().putString(key, value).commit();
    }

    public static void set(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).commit();
    }

    public static void set(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).commit();
    }
}
