/*
 * Holds just the language number of a top-song-list query; RequestFactory constructs it and fill
 * adds the shared header.
 */
package com.talromex.mway.xjmusic.controller.request;

/**
 * Body of MP_COMMAND_GET_TOPSONGLIST. Gson sends the fields under these names.
 */
@SuppressWarnings("serial")
public class GetTopSongListRequest extends BaseRequest {
    private int language;

    GetTopSongListRequest(int language) {
        this.language = language;
    }
}
