/*
 * Holds the session id of a user-info query; only this package can build it, after which fill
 * stamps the common header fields.
 */
package com.talromex.mway.xjmusic.controller.request;

/**
 * Body of MP_COMMAND_GET_USER_INFO. Gson sends the fields under these names.
 */
@SuppressWarnings("serial")
public class GetUserInfoRequest extends BaseRequest {
    private String sessionId;

    GetUserInfoRequest(String sessionId) {
        this.sessionId = sessionId;
    }
}
