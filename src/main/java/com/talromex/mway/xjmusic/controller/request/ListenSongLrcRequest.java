/*
 * Holds session id, language number and songId for a lyrics request; only this package can
 * construct it, and RequestFactory's fill then adds the header.
 */
package com.talromex.mway.xjmusic.controller.request;

/**
 * Body of MP_COMMAND_LISTEN_SONG_LRC. Gson sends the fields under these names.
 */
@SuppressWarnings("serial")
public class ListenSongLrcRequest extends BaseRequest {
    private String sessionId;
    private int language;
    private String songId;

    ListenSongLrcRequest(String sessionId, int language, String songId) {
        this.sessionId = sessionId;
        this.language = language;
        this.songId = songId;
    }
}
