/*
 * Holds a language number and stId for a song-type query; only this package can construct it, and
 * fill adds the header before sending.
 */
package com.talromex.mway.xjmusic.controller.request;

/**
 * Body of MP_COMMAND_GET_SONG_TYPE. Gson sends the fields under these names.
 */
@SuppressWarnings("serial")
public class GetSongTypeRequest extends BaseRequest {
    private int language;
    private String stId;

    GetSongTypeRequest(int language, String stId) {
        this.language = language;
        this.stId = stId;
    }
}
