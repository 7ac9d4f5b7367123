/*
 * Holds session id, language number and uslistId for a query on one user song list; RequestFactory
 * constructs it and then stamps the shared header fields through fill.
 */
package com.talromex.mway.xjmusic.controller.request;

/**
 * Body of MP_COMMAND_GET_SONG_BY_USERSONGLIST. Gson sends the fields under these names.
 */
@SuppressWarnings("serial")
public class GetSongByUserSongListRequest extends BaseRequest {
    private String sessionId;
    private int language;
    private String uslistId;

    GetSongByUserSongListRequest(String sessionId, int language, String uslistId) {
        this.sessionId = sessionId;
        this.language = language;
        this.uslistId = uslistId;
    }
}
