/*
 * Holds session id, a sex number and an email for changing user details; the values go out exactly
 * as passed, after fill adds the header.
 */
package com.talromex.mway.xjmusic.controller.request;

/**
 * Body of MP_COMMAND_MODIFY_USER_INFO. Gson sends the fields under these names.
 */
@SuppressWarnings("serial")
public class ModifyUserInfoRequest extends BaseRequest {
    private String sessionId;
    private int sex;
    private String email;

    ModifyUserInfoRequest(String sessionId, int sex, String email) {
        this.sessionId = sessionId;
        this.sex = sex;
        this.email = email;
    }
}
