/*
 * Holds the phone and password for a login; only the phone can be read back through a getter, and
 * the password stays write-only once constructed.
 */
package com.talromex.mway.xjmusic.controller.request;

/**
 * Body of MP_COMMAND_LOGIN.
 */
@SuppressWarnings("serial")
public class LoginRequest extends BaseRequest {
    private String userPhone;
    private String password;

    LoginRequest(String userPhone, String password) {
        this.userPhone = userPhone;
        this.password = password;
    }

    public String getUserPhone() {
        return userPhone;
    }
}
