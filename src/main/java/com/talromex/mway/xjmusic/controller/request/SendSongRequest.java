/*
 * Holds a song send: session id, receiving phone, songId, wishId and sendTiming. Every string is
 * stored as given, null included, and fill adds the header before the request goes out.
 */
package com.talromex.mway.xjmusic.controller.request;

/**
 * Body of MP_COMMAND_SEND_SONG. Gson sends the fields under these names.
 */
@SuppressWarnings("serial")
public class SendSongRequest extends BaseRequest {
    private String sessionId;
    private String receivePhone;
    private String songId;
    private String wishId;
    private String sendTiming;

    SendSongRequest(String sessionId, String receivePhone, String songId, String wishId,
            String sendTiming) {
        this.sessionId = sessionId;
        this.receivePhone = receivePhone;
        this.songId = songId;
        this.wishId = wishId;
        this.sendTiming = sendTiming;
    }
}
