/*
 * Holds a phone and a password with no session id, unlike ModifyUserPasswdRequest; RequestFactory
 * constructs it and fill adds the header.
 */
package com.talromex.mway.xjmusic.controller.request;

/**
 * Body of MP_COMMAND_SET_USER_PASSWD. Gson sends the fields under these names.
 */
@SuppressWarnings("serial")
public class SetUserPasswdRequest extends BaseRequest {
    private String userPhone;
    private String password;

    SetUserPasswdRequest(String userPhone, String password) {
        this.userPhone = userPhone;
        this.password = password;
    }
}
