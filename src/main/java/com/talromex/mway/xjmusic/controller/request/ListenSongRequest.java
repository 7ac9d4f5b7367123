/*
 * Holds a songId and the isRing flag, with no session id; RequestFactory constructs it and fill
 * stamps the shared header.
 */
package com.talromex.mway.xjmusic.controller.request;

/**
 * Body of MP_COMMAND_LISTEN_SONG. Gson sends the fields under these names.
 */
@SuppressWarnings("serial")
public class ListenSongRequest extends BaseRequest {
    private String songId;
    private boolean isRing;

    ListenSongRequest(String songId, boolean isRing) {
        this.songId = songId;
        this.isRing = isRing;
    }
}
