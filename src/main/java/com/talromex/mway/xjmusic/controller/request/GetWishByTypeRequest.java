/*
 * Holds session id, language number and wtId for a wish-by-type query; it has the same fields as
 * GetWishTypeRequest, and only the command fill stamps tells them apart.
 */
package com.talromex.mway.xjmusic.controller.request;

/**
 * Body of MP_COMMAND_GET_WISH_BY_TYPE. Gson sends the fields under these names.
 */
@SuppressWarnings("serial")
public class GetWishByTypeRequest extends BaseRequest {
    private String sessionId;
    private int language;
    private String wtId;

    GetWishByTypeRequest(String sessionId, int language, String wtId) {
        this.sessionId = sessionId;
        this.language = language;
        this.wtId = wtId;
    }
}
