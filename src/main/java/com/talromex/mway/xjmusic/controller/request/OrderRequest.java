/*
 * Holds only the session id for an order request; RequestFactory constructs it and fill stamps the
 * header.
 */
package com.talromex.mway.xjmusic.controller.request;

/**
 * Body of MP_COMMAND_ORDER. Gson sends the fields under these names.
 */
@SuppressWarnings("serial")
public class OrderRequest extends BaseRequest {
    private String sessionId;

    OrderRequest(String sessionId) {
        this.sessionId = sessionId;
    }
}
