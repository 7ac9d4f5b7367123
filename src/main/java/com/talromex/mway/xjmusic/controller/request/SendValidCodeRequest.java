/*
 * Holds a targetType number and receiver for asking a code to be sent; it has no session id, and
 * fill adds the header.
 */
package com.talromex.mway.xjmusic.controller.request;

/**
 * Body of MP_COMMAND_SEND_VALIDCODE. Gson sends the fields under these names.
 */
@SuppressWarnings("serial")
public class SendValidCodeRequest extends BaseRequest {
    private int targetType;
    private String receiver;

    SendValidCodeRequest(int targetType, String receiver) {
        this.targetType = targetType;
        this.receiver = receiver;
    }
}
