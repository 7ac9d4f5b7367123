/*
 * Holds session id plus passwordBf and passwordAf for a password change; both are carried as
 * given, and fill adds the header without hashing either value.
 */
package com.talromex.mway.xjmusic.controller.request;

/**
 * Body of MP_COMMAND_MODIFY_USER_PASSWD. Gson sends the fields under these names.
 */
@SuppressWarnings("serial")
public class ModifyUserPasswdRequest extends BaseRequest {
    private String sessionId;
    private String passwordBf;
    private String passwordAf;

    ModifyUserPasswdRequest(String sessionId, String passwordBf, String passwordAf) {
        this.sessionId = sessionId;
        this.passwordBf = passwordBf;
        this.passwordAf = passwordAf;
    }
}
