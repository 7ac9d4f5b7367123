/*
 * Request body for fetching comments, keyed by session only; built within this package.
 */
package com.talromex.mway.xjmusic.controller.request;

/**
 * Body of MP_COMMAND_GET_COMMENT. Gson sends the fields under these names.
 */
@SuppressWarnings("serial")
public class GetCommentRequest extends BaseRequest {
    private String sessionId;

    GetCommentRequest(String sessionId) {
        this.sessionId = sessionId;
    }
}
