/*
 * Holds the session id being ended; RequestFactory constructs it and fill adds the shared header
 * before it is sent.
 */
package com.talromex.mway.xjmusic.controller.request;

/**
 * Body of MP_COMMAND_LOGOUT. Gson sends the fields under these names.
 */
@SuppressWarnings("serial")
public class LogoutRequest extends BaseRequest {
    private String sessionId;

    LogoutRequest(String sessionId) {
        this.sessionId = sessionId;
    }
}
