/*
 * Request body that carries only the session to end; built within this package.
 */
package com.talromex.mway.xjmusic.controller.request;

/**
 * Body of MP_COMMAND_DESTROY. Gson sends the fields under these names.
 */
@SuppressWarnings("serial")
public class DestroyRequest extends BaseRequest {
    private String sessionId;

    DestroyRequest(String sessionId) {
        this.sessionId = sessionId;
    }
}
