/*
 * Holds session id and language number for a favourite-songs query; no setters exist, so the
 * values are fixed at construction before fill adds the header.
 */
package com.talromex.mway.xjmusic.controller.request;

/**
 * Body of MP_COMMAND_GET_USER_FAVORITE_SONG. Gson sends the fields under these names.
 */
@SuppressWarnings("serial")
public class GetUserFavoriteSongRequest extends BaseRequest {
    private String sessionId;
    private int language;

    GetUserFavoriteSongRequest(String sessionId, int language) {
        this.sessionId = sessionId;
        this.language = language;
    }
}
