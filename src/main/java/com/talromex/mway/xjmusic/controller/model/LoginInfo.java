/*
 * Mutable data holder for a saved login. The one-argument constructor keeps the name with an empty
 * password.
 */
package com.talromex.mway.xjmusic.controller.model;

import java.io.Serializable;

/**
 * The user name and password kept in the settings for the automatic login.
 */
@SuppressWarnings("serial")
public class LoginInfo implements Serializable {
    private String username;
    private String password;

    /**
     * Only the user name is known; the password is empty.
     */
    public LoginInfo(String username) {
        // The password is empty rather than null, so a caller can read it without a null check.
        this(username, "");
    }

    public LoginInfo(String username, String password) {
        this.username = username;
        this.password = password;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
