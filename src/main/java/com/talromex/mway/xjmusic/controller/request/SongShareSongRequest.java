/*
 * Holds only the songId to share; RequestFactory constructs it and fill stamps the shared header.
 */
package com.talromex.mway.xjmusic.controller.request;

/**
 * Body of MP_COMMAND_SONG_SHARE_SONG. Gson sends the fields under these names.
 */
@SuppressWarnings("serial")
public class SongShareSongRequest extends BaseRequest {
    private String songId;

    SongShareSongRequest(String songId) {
        this.songId = songId;
    }
}
