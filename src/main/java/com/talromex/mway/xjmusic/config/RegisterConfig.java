/*
 * Static holder of the password length rule; the class cannot be instantiated.
 */
package com.talromex.mway.xjmusic.config;

public final class RegisterConfig {

    private RegisterConfig() {
    }

    /**
     * Passwords have exactly this many characters.
     */
    public static int getFixedPasswordLength() {
        return 6;
    }
}
