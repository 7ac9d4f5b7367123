/*
 * Holds the targetType and receiver also found in SendValidCodeRequest, plus the validCode being
 * checked; fill adds a new header, so its serial id differs from the send request's.
 */
package com.talromex.mway.xjmusic.controller.request;

/**
 * Body of MP_COMMAND_VALID_VALIDCODE. Gson sends the fields under these names.
 */
@SuppressWarnings("serial")
public class ValidValidCodeRequest extends BaseRequest {
    private int targetType;
    private String receiver;
    private String validCode;

    ValidValidCodeRequest(int targetType, String receiver, String validCode) {
        this.targetType = targetType;
        this.receiver = receiver;
        this.validCode = validCode;
    }
}
