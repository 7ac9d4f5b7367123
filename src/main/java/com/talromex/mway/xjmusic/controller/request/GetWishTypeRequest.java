/*
 * Holds session id, language number and wtId for a wish-type query; its shape matches
 * GetWishByTypeRequest, so the command written by fill is what separates the two.
 */
package com.talromex.mway.xjmusic.controller.request;

/**
 * Body of MP_COMMAND_GET_WISH_TYPE. Gson sends the fields under these names.
 */
@SuppressWarnings("serial")
public class GetWishTypeRequest extends BaseRequest {
    private String sessionId;
    private int language;
    private String wtId;

    GetWishTypeRequest(String sessionId, int language, String wtId) {
        this.sessionId = sessionId;
        this.language = language;
        this.wtId = wtId;
    }
}
