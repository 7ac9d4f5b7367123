/*
 * Holds a language number and sitId for a singer-type query; only code in this package can
 * construct it, and RequestFactory's fill then adds the header.
 */
package com.talromex.mway.xjmusic.controller.request;

/**
 * Body of MP_COMMAND_GET_SINGER_TYPE. Gson sends the fields under these names.
 */
@SuppressWarnings("serial")
public class GetSingerTypeRequest extends BaseRequest {
    private int language;
    private String sitId;

    GetSingerTypeRequest(int language, String sitId) {
        this.language = language;
        this.sitId = sitId;
    }
}
