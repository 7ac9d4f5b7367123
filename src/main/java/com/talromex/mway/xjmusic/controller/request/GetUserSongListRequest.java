/*
 * Holds session id and language number for listing the user's song lists; RequestFactory
 * constructs it and fill then adds the header fields.
 */
package com.talromex.mway.xjmusic.controller.request;

/**
 * Body of MP_COMMAND_GET_USERSONGLIST. Gson sends the fields under these names.
 */
@SuppressWarnings("serial")
public class GetUserSongListRequest extends BaseRequest {
    private String sessionId;
    private int language;

    GetUserSongListRequest(String sessionId, int language) {
        this.sessionId = sessionId;
        this.language = language;
    }
}
