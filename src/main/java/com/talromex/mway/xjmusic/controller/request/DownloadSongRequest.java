/*
 * Request body for downloading a song under a session; built within this package.
 */
package com.talromex.mway.xjmusic.controller.request;

/**
 * Body of MP_COMMAND_DOWNLOAD_SONG. Gson sends the fields under these names.
 */
@SuppressWarnings("serial")
public class DownloadSongRequest extends BaseRequest {
    private String sessionId;
    private String songId;

    DownloadSongRequest(String sessionId, String songId) {
        this.sessionId = sessionId;
        this.songId = songId;
    }
}
