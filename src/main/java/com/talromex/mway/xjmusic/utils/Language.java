/*
 * Maps the app's stored language codes 1 to 3 to enum constants and back, and picks the Locale
 * used for each language.
 */
package com.talromex.mway.xjmusic.utils;

import android.content.Context;

import java.util.Locale;

public enum Language {
    LANGUAGE_ZH_CN(1), LANGUAGE_UG_CN(2), LANGUAGE_UG_CN_NEW(3);

    private int value = 0;

    private Language(int value) {
        this.value = value;
    }

    /**
     * This overloads the enum's own valueOf(String), and any number outside 1 to 3 gives null.
     */
    public static Language valueOf(int value) {
        switch (value) {
            case 1:
                return Language.LANGUAGE_ZH_CN;
            case 2:
                return Language.LANGUAGE_UG_CN;
            case 3:
                return Language.LANGUAGE_UG_CN_NEW;
            default:
                return null;
        }
    }

    public int value() {
        return this.value;
    }

    // 根据语言获取 Locale
    public static Locale getLocaleByLanguage(Context context, Language language) {
        Locale loc = null;
        // Only LANGUAGE_ZH_CN follows the device default locale, and both Uyghur constants,
        // LANGUAGE_UG_CN_NEW through default, get language "ug" with China's country code.
        switch (language) {
            case LANGUAGE_ZH_CN:
                loc = Locale.getDefault();
                break;
            case LANGUAGE_UG_CN:
            default:
                loc = new Locale("ug", Locale.CHINA.getCountry());
        }
        return loc;
    }
}
