/*
 * Request body naming a song. Unlike the other bodies here, it sends no session id.
 */
package com.talromex.mway.xjmusic.controller.request;

/**
 * Body of MP_COMMAND_GET_ALL_LANINFO. Gson sends the fields under these names.
 */
@SuppressWarnings("serial")
public class GetAllLanInfoRequest extends BaseRequest {
    private String songId;

    GetAllLanInfoRequest(String songId) {
        this.songId = songId;
    }
}
