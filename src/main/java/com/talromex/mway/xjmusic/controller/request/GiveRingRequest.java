/*
 * Holds session id, receiving phone and ringId for giving a ring; it mirrors GiveSongRequest with
 * ringId in place of songId, and fill adds the header.
 */
package com.talromex.mway.xjmusic.controller.request;

/**
 * Body of MP_COMMAND_GIVE_RING. Gson sends the fields under these names.
 */
@SuppressWarnings("serial")
public class GiveRingRequest extends BaseRequest {
    private String sessionId;
    private String receivePhone;
    private String ringId;

    GiveRingRequest(String sessionId, String receivePhone, String ringId) {
        this.sessionId = sessionId;
        this.receivePhone = receivePhone;
        this.ringId = ringId;
    }
}
