/*
 * Request body for downloading a ring under a session; built within this package.
 */
package com.talromex.mway.xjmusic.controller.request;

/**
 * Body of MP_COMMAND_DOWNLOAD_RING. Gson sends the fields under these names.
 */
@SuppressWarnings("serial")
public class DownloadRingRequest extends BaseRequest {
    private String sessionId;
    private String ringId;

    DownloadRingRequest(String sessionId, String ringId) {
        this.sessionId = sessionId;
        this.ringId = ringId;
    }
}
