package com.talromex.mway.xjmusic.utils;

import android.content.Context;

import com.talromex.mway.xjmusic.controller.model.LoginInfo;

/**
 * Reads and writes the app's saved settings through Setting, which takes a default for missing
 * keys: login username and password, interface language code and the shake-to-change-song switch.
 * The login pair is always read and written together as a LoginInfo. The language is stored as
 * Language.value() and turned back through Language.valueOf.
 */
public class SettingUtil {
    
    private static final String LOGIN_USERNAME = "login_username";
    private static final String LOGIN_PASSWORD = "login_password";
    
    private static final String LANGUAGE = "language";
    
    private SettingUtil() {
    }
    
    public static LoginInfo getLoginInfo(Context context) {
        // With no saved login, both fields come back as empty strings rather than null.
        String username = Setting.get(context, LOGIN_USERNAME, "");
        String password = Setting.get(context, LOGIN_PASSWORD, "");
        return new LoginInfo(username, password);
    }

    public static void setLoginInfo(Context context, LoginInfo loginInfo) {
        Setting.set(context, LOGIN_USERNAME, loginInfo.getUsername());
        Setting.set(context, LOGIN_PASSWORD, loginInfo.getPassword());
    }
    
    /**
     * This reads the stored pair, blanks only the password and writes both back, so the username
     * stays remembered.
     */
    public static void removeLoginInfoPassword(Context context) {
        LoginInfo loginInfo = getLoginInfo(context);
        loginInfo.setPassword("");
        setLoginInfo(context, loginInfo);
    }
    
    public static int getLanguageValue(Context context) {
        return getLanguage(context).value();
    }
    
    public static Language getLanguage(Context context) {
        // When nothing is stored, the language is LANGUAGE_UG_CN (code 2).
        int defaultLanguage = Language.LANGUAGE_UG_CN.value();
        int language = Setting.get(context, LANGUAGE, defaultLanguage);
        // A stored code other than 1, 2 or 3 makes this null, and getLanguageValue would then call
        // value() on that null.
        return Language.valueOf(language);
    }

    public static void setLanguage(Context context, Language language) {
        Setting.set(context, LANGUAGE, language.value());
    }
    
    /* 摇一摇换歌 */
    public static void saveShake(Context context, boolean value) {
        Setting.set(context, "shake_change_song", value);
    }

    public static boolean getShake(Context context) {
        // 默认关闭摇一摇换歌功能
        return Setting.get(context, "shake_change_song", false);
    }
}
