/*
 * Holds session id, receiving phone and songId for giving a song; it mirrors GiveRingRequest with
 * songId in place of ringId, and fill adds the header.
 */
package com.talromex.mway.xjmusic.controller.request;

/**
 * Body of MP_COMMAND_GIVE_SONG. Gson sends the fields under these names.
 */
@SuppressWarnings("serial")
public class GiveSongRequest extends BaseRequest {
    private String sessionId;
    private String receivePhone;
    private String songId;

    GiveSongRequest(String sessionId, String receivePhone, String songId) {
        this.sessionId = sessionId;
        this.receivePhone = receivePhone;
        this.songId = songId;
    }
}
