/*
 * Holds a session id and one record string, passed on exactly as the caller gives it; fill adds
 * the common header afterwards.
 */
package com.talromex.mway.xjmusic.controller.request;

/**
 * Body of MP_COMMAND_LISTEN_SONG_RECORD_POST. Gson sends the fields under these names.
 */
@SuppressWarnings("serial")
public class ListenSongRecordPostRequest extends BaseRequest {
    private String sessionId;
    private String record;

    ListenSongRecordPostRequest(String sessionId, String record) {
        this.sessionId = sessionId;
        this.record = record;
    }
}
