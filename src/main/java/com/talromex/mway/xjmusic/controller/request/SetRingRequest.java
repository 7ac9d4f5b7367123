/*
 * Holds session id, ringId and a setRingType number for setting a ring; the type goes out
 * unchecked once fill adds the header.
 */
package com.talromex.mway.xjmusic.controller.request;

/**
 * Body of MP_COMMAND_SET_RING. Gson sends the fields under these names.
 */
@SuppressWarnings("serial")
public class SetRingRequest extends BaseRequest {
    private String sessionId;
    private String ringId;
    private int setRingType;

    SetRingRequest(String sessionId, String ringId, int setRingType) {
        this.sessionId = sessionId;
        this.ringId = ringId;
        this.setRingType = setRingType;
    }
}
