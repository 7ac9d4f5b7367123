/*
 * Request body for adding a comment under a session. The constructor is package-private, so only
 * code in this package builds it.
 */
package com.talromex.mway.xjmusic.controller.request;

/**
 * Body of MP_COMMAND_ADD_COMMENT. Gson sends the fields under these names.
 */
@SuppressWarnings("serial")
public class AddCommentRequest extends BaseRequest {
    private String sessionId;
    private String commentContent;

    AddCommentRequest(String sessionId, String commentContent) {
        this.sessionId = sessionId;
        this.commentContent = commentContent;
    }
}
